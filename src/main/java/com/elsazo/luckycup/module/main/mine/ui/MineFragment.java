/*
 * Mine page fragment that owns the list of account rows and links them to MinePresenter, the
 * account service and the daily sign-in API. onViewReady creates the presenter and starts loading,
 * and the view callbacks showItems and refreshList build and redraw a MineAdapter. Row events come
 * back through MineAdapterListener: sign-in calls the API and then stores today's flag and
 * refreshes user info, and a month tap opens a six-month picker whose choice goes to
 * presenter.showDate. Login and logout callbacks, registered in initData and removed in
 * onBeforeDestroy, reload the data.
 */
package com.elsazo.luckycup.module.main.mine.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.LazyLoadFragment;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginListeners;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.module.main.mine.adapter.MineAdapter;
import com.elsazo.luckycup.module.main.contract.IMinePresenter;
import com.elsazo.luckycup.module.main.contract.MineListView;
import com.elsazo.luckycup.module.main.contract.MinePresenter;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MineFragment extends LazyLoadFragment implements MineListView,
        MineAdapter.MineAdapterListener, AccountService.LoginListener {

    /**
     * Created in onViewReady and null before it; refreshData checks for that.
     */
    private IMinePresenter presenter;
    /**
     * Replaced on each showItems call; refreshList needs showItems to have run first.
     */
    private MineAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData() {
        // Pairs with the unregister in onBeforeDestroy so the account service drops this fragment
        // when the page goes away.
        ServiceManager.getService(AccountService.class).registerLoginListener(this);
    }

    @Override
    protected void onBeforeDestroy() {
        ServiceManager.getService(AccountService.class).unregisterLoginListener(this);
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.recyclerView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Posting to the main thread delays the lookup of env_entrance; the layout may lack that
        // view, hence the null check.
        postToMain(() -> {
            View envEntrance = findView(R.id.env_entrance);
            if (envEntrance != null) {
                // 10 is the click count handed to BaseClickListener.
                envEntrance.setOnClickListener(new EnvEntranceClickListener(this, 10));
            }
        });
    }

    @Override
    protected void onViewReady() {
        presenter = new MinePresenter();
        presenter.attachView(this);
        // Loading starts right after attachView so the presenter has a view to report to, and
        // showDate with now puts the calendar on the current month.
        presenter.loadData();
        //刷新日历
        if (presenter != null) {
            presenter.showDate(new Date());
        }
    }

    /**
     * Does nothing until onViewReady has created the presenter; onLogout goes through here.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void refreshList() {
        // Redraws every row at once rather than by position, which is why the lint warning is
        // suppressed.
        adapter.notifyDataSetChanged();
    }

    private void signIn() {
        // Writes the key that UserInfoDelegate reads, so the header shows today as signed after
        // the reload; the toast is shown right after requesting the user refresh, not inside its
        // callback.
        ServiceManager.getService(PreferenceService.class).saveProperty("daySign" + DateUtils.getToday(), true);
        ServiceManager.getService(AccountService.class).refreshUserInfo(userInfo -> {
            presenter.loadData();
        });
        ToastUtils.show("签到成功");
    }

    @Override
    public void onSignInClick() {
        // Daily sign-in. Success and code 5020 both count as signed in; other failures
        // go to the default handler.
        LoaderProvider.getInstance()
                .getAuthLoader()
                .daySign()
                .subscribe(new ApiObserver() {
                    @Override
                    protected void onObjectData(@NonNull JSONObject jsonObject) {
                        signIn();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        if (code == 5020) {
                            // 5020 同样按签到成功处理
                            signIn();
                        } else {
                            super.onFailure(code, message);
                        }
                    }
                });
    }

    @Override
    public void showItems(@NonNull List<IItem> list) {
        // Each call builds a new adapter and makes this fragment its MineAdapterListener, so
        // sign-in and month events from rows come back here.
        adapter = new MineAdapter(getContext(), list);
        adapter.setListener(this);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMonthSelected(Date date) {
        showMonthPicker(date);
    }

    /**
     * Lists the current month and the five before it, newest first; in March that is 3月, 2月, 1月,
     * 12月, 11月, 10月.
     */
    public void showMonthPicker(Date date) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        List<String> monthList = new ArrayList<>();
        List<Date> monthDate = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        AtomicInteger selected = new AtomicInteger(0);
        for (int i = 0; i < 6; i++) {
            monthList.add((calendar.get(Calendar.MONTH) + 1) + "月");
            Date newDate = calendar.getTime();
            monthDate.add(newDate);
            // Calendar.add clamps the day, so 31 March steps to 28 or 29 February; only the month
            // is read afterwards, so the clamp keeps the sequence right.
            calendar.add(Calendar.MONTH, -1);
            // Matches by month only and ignores the year; six consecutive months never repeat a
            // month number, so at most one index matches, and with no match the picker starts at
            // index 0.
            if (newDate.getMonth() == date.getMonth()) {
                selected.set(i);
            }
        }
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            // options1 is the chosen row; the stored Date is now moved back that many months, so
            // showDate receives a day inside the picked month.
            if (monthDate.size() > options1 && presenter != null) {
                presenter.showDate(monthDate.get(options1));
            }
        }).addOnCancelClickListener(v -> {
        }).setSelectOptions(selected.get())
                .setCancelColor(ColorUtils.getColor(R.color.black_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.red))
                .setTextColorCenter(ColorUtils.getColor(R.color.black_333333))
                .setTextColorOut(ColorUtils.getColor(R.color.black_777777))
                .setTitleBgColor(Color.WHITE)
                .setOutSideCancelable(false)
                .setItemVisibleCount(4)
                .build();
        pickerView.setPicker(monthList);
        pickerView.show();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // After login, reloads the rows and resets the calendar to the current month.
        presenter.loadData();
        presenter.showDate(new Date());
    }

    @Override
    public void onLoginFailed(int code, String message) {
        // The failure is passed on to LoginListeners with this fragment as its source.
        LoginListeners.notifyLoginFailed(this, code, message);
    }

    @Override
    public void onLogout() {
        // Logout only reloads the data; the calendar stays on the month it was showing.
        refreshData();
    }
}
