/*
 * Text view that shows a prefix followed by the time left in a countdown. The countdown starts at
 * a parsed date, lasts totalMillis and is measured against server time. Ticking is delegated to a
 * presenter, which calls back onTick and onComplete. On detach the presenter is released. On
 * attach, once start has run, it is attached again and restarted from the stored arguments.
 */
package com.elsazo.luckycup.module.common.countdown;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.TimeUtils;

public class CountDownView extends AppCompatTextView implements CountDownListener {

  private final ICountDownPresenter ticker;
  private String prefix = "";
  /**
   * The last start's begin time and total, so a countdown cancelled at detach goes on at attach.
   */
  private String date;
  private long totalMillis;

  public CountDownView(Context context) {
    this(context, null);
  }

  public CountDownView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Created and attached once here; onDetachedFromWindow releases it, and onAttachedToWindow
    // attaches it again before restarting.
    ticker = new CountDownPresenter();
    ticker.attachView(this);
  }

  public void start(String prefix, String date, long totalMillis) {
    this.prefix = prefix;
    this.date = date;
    this.totalMillis = totalMillis;
    // Recomputed on every start, so a restart after re-attach resumes from the current server time
    // rather than from where ticking stopped.
    long targetTime = DateUtils.parseTime(date);
    long interval = 500;
    // Time left is the total minus how far server time has moved past the start. For example, a
    // start parsed as 10,000 before server time with totalMillis 60,000 leaves 50,000.
    long leftMillis = totalMillis - (ServerTime.currentServerTime() - targetTime);
    // Ticking starts only when more than one interval remains. With 500 or less left, including a
    // countdown already past, the view goes straight to the 00:00 text.
    if (leftMillis > interval) {
      ticker.startCountDown(leftMillis, interval);
    } else {
      onComplete();
    }
  }

  @Override
  public void onTick(long elapsed, long leftMillis) {
    setText(String.format("%s %s", prefix, TimeUtils.formatCountDown(leftMillis)));
  }

  @Override
  public void onComplete() {
    // The finished text is fixed as prefix plus 00:00, whatever format TimeUtils uses for ticks.
    setText(String.format("%s 00:00", prefix));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // date stays null until the first start, so a view attached before start is called stays idle.
    if (date != null) {
      ticker.attachView(this);
      start(prefix, date, totalMillis);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ticker.release();
  }
}
