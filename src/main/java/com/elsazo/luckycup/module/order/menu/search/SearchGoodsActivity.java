/*
 * Product search screen. It takes a SearchGoodsListener from CacheService and closes at once if
 * none is there. It hands history, hot words and searching to a SearchPresenter, which answers
 * through the three SearchView callbacks. Those callbacks switch the screen between the history
 * and hot-word panels and the result list. Picking a ProductItem closes the screen and passes the
 * item back to the listener. initContent and initData use the view fields, so initView must have
 * bound them first.
 */
package com.elsazo.luckycup.module.order.menu.search;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.order.menu.search.binder.ProductBinder;
import com.elsazo.luckycup.module.order.menu.search.contract.SearchPresenter;
import com.elsazo.luckycup.module.order.menu.search.contract.SearchView;
import com.elsazo.luckycup.module.order.menu.search.widget.HistorySearchLayout;
import com.elsazo.luckycup.module.order.menu.search.widget.HotWord;
import com.elsazo.luckycup.module.order.menu.search.widget.HotWordLayout;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.KeyboardUtils;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import app.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchGoodsActivity extends BaseTitleActivity implements SearchView {

    private EditText searchInput;
    private TextView searchButton;
    private View clearButton;
    private RecyclerView recyclerView;
    private HistorySearchLayout historyLayout;
    private HotWordLayout hotWordLayout;
    private EmptyView emptyView;

    private ItemAdapter adapter;
    private final List<IItem> items = new ArrayList<>();

    private SearchGoodsListener listener;
    private SearchPresenter presenter;

    /**
     * Removes every space before checking the word, so " milk tea " becomes "milktea". Blank
     * input, or input equal to the default search string, shows a toast and saves or searches
     * nothing. Otherwise the word is saved to history first and then searched together with the
     * listener's item list.
     */
    private void searchKeyword(String keyword) {
        String word = keyword.replace(" ", "");
        if (TextUtils.isEmpty(word) || Objects.equals(word, ResourceUtils.getString(R.string.search_goods))) {
            ToastUtils.show("请输入商品名");
            return;
        }
        presenter.saveHistory(word);
        presenter.search(word, listener.getItems());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_goods;
    }

    @Override
    protected void initContent() {
        // Whoever opens this screen must store the listener under this key first, because the
        // listener supplies the items to search and receives the pick.
        listener = ServiceManager.getService(CacheService.class)
                .getCache("search_goods_listener", true);
        if (listener == null) {
            finish();
            // Returning here skips the adapter and hint setup, which would be useless on a closing
            // screen.
            return;
        }
        setTitleText(ResourceUtils.getString(R.string.search));
        adapter = new ItemAdapter<>(this, items);
        adapter.registerItemType(new ProductBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The predicate is true only for the last row (index items.size() - 1). It reads the live
        // items list, so it stays correct after results are replaced.
        recyclerView.addItemDecoration(new SectionSpaceDecoration(index -> items.size() -1 == index, 12));

        recyclerView.setAdapter(adapter);

        // This hint can be overwritten later by showHotWords with the first hot word.
        searchInput.setHint(ServiceManager.getService(ConfigService.class).getSearchWord(ResourceUtils.getString(R.string.search_goods)));
    }

    @Override
    protected void initData() {
        // When the hint is still the default string, nothing is copied. The empty text then
        // reaches searchKeyword, which rejects it with a toast.
        searchButton.setOnClickListener(v -> {
            // an empty input searches the configured hint word
            if (TextUtils.isEmpty(searchInput.getText().toString())
                    && !Objects.equals((String) searchInput.getHint(), ResourceUtils.getString(R.string.search_goods))) {
                searchInput.setText(searchInput.getHint());
            }
            // The text is read again after the possible copy, so the copied hint word is what gets
            // searched.
            searchKeyword(searchInput.getText().toString());
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text to clear.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Returning true consumes only the search action. Other IME actions return false and keep
        // their default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideKeyboard(this);
                searchKeyword(searchInput.getText().toString());
                return true;
            }
            return false;
        });

        // History is reloaded and the hot-word panel is shown again if it holds chips, because
        // showProducts hid both panels.
        clearButton.setOnClickListener(v -> {
            presenter.loadHistory();
            searchInput.setText("");
            hotWordLayout.updateVisibility();
        });
    }

    @Override
    protected void initView() {
        super.initView();
        searchInput = findViewById(R.id.search_text);
        searchButton = findViewById(R.id.search_action);
        clearButton = findViewById(R.id.text_clear);
        recyclerView = findViewById(R.id.recyclerView);
        historyLayout = findViewById(R.id.history_search_layout);
        hotWordLayout = findViewById(R.id.hot_word_layout);
        emptyView = findViewById(R.id.empty);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showProducts(@NonNull List<IItem> items) {
        // A result, even an empty one, replaces both panels.
        historyLayout.setVisibility(View.GONE);
        hotWordLayout.setVisibility(View.GONE);
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.showEmptyProduct("更多新品还在研发中，敬请期待");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.hide();
            // This list is the one instance shared with the adapter and the decoration predicate,
            // so it is changed in place and never reassigned.
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            // The click listener is set again on each non-empty result. A tap closes the screen
            // first, and only ProductItem taps reach the listener.
            adapter.setListener((position, item, viewType, extra) -> {
                finish();
                if (item instanceof ProductItem) {
                    if (listener != null) {
                        listener.onProductSelected(item);
                    }
                }
            });
        }
    }

    @Override
    protected void initListeners() {
        // The presenter is attached before the loads are requested, and the loaded data comes back
        // through showHistory and showHotWords.
        presenter = new SearchPresenter();
        presenter.attachView(this);
        presenter.loadHistory();
        presenter.loadHotWords();
    }

    @Override
    public void showHistory(@NonNull List<String> history) {
        // Showing history hides any result list or empty message left from an earlier search.
        recyclerView.setVisibility(View.GONE);
        emptyView.hide();
        historyLayout.setHistory(history, new HistorySearchLayout.HistorySearchClickListener() {
            @Override
            public void onItemClick(String history) {
                // Tapping a history chip fills the box, moves the cursor to the end and searches
                // that word at once.
                searchInput.setText(history);
                searchInput.setSelection(history.length());
                searchKeyword(history);
            }

            @Override
            public void onClear() {
                if (presenter != null) {
                    presenter.clearHistory();
                }
            }
        });
    }

    @Override
    public void showHotWords(@NonNull List<HotWord> words) {
        // The first hot word becomes the hint. An empty search then uses it, for example hint
        // "latte" with empty input searches "latte".
        if (!words.isEmpty()) {
            searchInput.setHint(words.get(0).keyWord);
        }

        recyclerView.setVisibility(View.GONE);
        emptyView.hide();
        hotWordLayout.setWords(words, this::handleHotWordJump);
    }

    // jumpType 1 searches the word, 2 and 3 open the home menu, anything else is routed
    private void handleHotWordJump(HotWord hotWord) {
        // A null word is ignored.
        if (hotWord == null) return;

        if (hotWord.jumpType == 1) {
            searchInput.setText(hotWord.jumpContent);
            // The cursor is moved to the end so editing continues after the filled-in word.
            searchInput.setSelection(hotWord.jumpContent.length());
            searchKeyword(hotWord.jumpContent);
        } else if (hotWord.jumpType == 2) {
            HomeTabNavigator.openHomeWithProductName(hotWord.jumpContent);
        } else if (hotWord.jumpType == 3) {
            HomeTabNavigator.openHomeWithCategorySale(hotWord.jumpContent);
        } else {
            AppRouter.routeUrl(hotWord.jumpContent);
        }
    }
}
