/*
 * Drives two independent texts on one TextView: an elapsed clock counting up from a given hour,
 * minute and second, and a 60-second resend countdown that disables clicks until it ends. The
 * clock ticks on a java.util.Timer thread, which starts an AsyncTask each second so that
 * computeTime runs on the main thread in onPostExecute. The countdown uses a Handler that posts
 * delayed messages to itself. Detaching from the window cancels the clock, and attaching again
 * restarts it from the last shown values.
 */
package com.evsatro.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeView extends TextView
{
    private boolean iscanClick = true;
    private long mhour, mmin, msecond;// 小时，分钟，秒
    private int daojisecond = 60;
    private Timer timer;
    private boolean timerDetached;

    //使用Handler的sendEmptyMessageDelayed()方法实现倒计时
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Message 1 is the only countdown tick; a new delayed tick is queued only while
            // seconds remain, so the chain stops after the tick that reaches 0.
            if (msg.what == 1)
            {
                countDownTick();
                //再次发送延时1秒的消息
                if (daojisecond > 0)
                {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    public TimeView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setClickable(true);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // timerDetached is only set when a clock was running at detach, so a view that never
        // received setTimes does not start one here.
        if (timerDetached)
        {
            timerDetached = false;
            setTimes(new long[]{mhour, mmin, msecond});
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
            timerDetached = true;
        }
        super.onDetachedFromWindow();
    }

    public class MyAsyncTask extends AsyncTask<Void, Void, Void>
    {
        private TimeView myTestView;

        public MyAsyncTask(TimeView myTestView)
        {
            this.myTestView = myTestView;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            computeTime();
        }

    }

    /**
     * 初始化时间
     */
    public void setTimes(long[] szys)
    {
        // The array needs at least three entries, in the order hours, minutes, seconds.
        mhour = szys[0];
        mmin = szys[1];
        msecond = szys[2];
        // Cancelling the previous Timer keeps a second setTimes call from leaving two tasks that
        // would each advance the clock.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = new Timer();
        /**
         * schedule为任务，每1000ms检测一次
         * 调用MyAsyncTask类执行computeTime（）
         */
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                new MyAsyncTask(TimeView.this).execute();
            }
        };
        setText(mhour + "时" + mmin + "分钟" + msecond + "秒");
        // The first tick comes after one second and then every second; until then the text set
        // just above shows the starting value.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 开始60秒倒计时，倒计时期间不可点击
     */
    public void daoJiShi()
    {
        // Removing pending ticks before resetting to 60 keeps a restart from running two chains at
        // once; the undelayed message makes the first tick show 59 right away.
        handler.removeMessages(1);
        daojisecond = 60;
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        setClickable(false);
    }

    private void countDownTick()
    {
        daojisecond--;
        if (daojisecond == 0)
        {
            setText("发短信码");
            setClickable(true);
        }
        else
        {
            setText(daojisecond + "秒后重发");
        }
    }

    private void computeTime()
    {
        // Seconds roll into minutes and minutes into hours, with hours unbounded; for example
        // 0:59:59 gives msecond 60, so mmin becomes 60 and msecond 0, then mmin wraps to 0 and
        // mhour becomes 1, showing 1时0分钟0秒.
        msecond++;
        if (msecond >= 60)
        {
            mmin++;
            msecond = 0;
            if (mmin >= 60)
            {
                mmin = 0;
                mhour++;
            }
        }
        setText(mhour + "时" + mmin + "分钟" + msecond + "秒");

    }
}
