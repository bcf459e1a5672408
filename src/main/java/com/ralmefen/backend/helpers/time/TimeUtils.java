/*
 * Combines a repeating one-second ticker with static helpers that turn counts of seconds into
 * short text. After start(), an instance posts its Ticker on the given Handler; each run
 * reschedules itself and calls tick() on every registered Listener. The loop ends once stop()
 * clears the running flag or the activity returned by BaseActivity.getBaseInstance2() is
 * destroyed. The static formatters split seconds with hours(), minutes() and seconds(), while
 * formatRelative uses one shared PrettyTime instance.
 */
package com.ralmefen.backend.helpers.time;

import android.os.Handler;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.model.heating_zone.DayPartName;
import com.ralmefen.backend.model.heating_zone.heating_zone_properties.DaySchedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.prettytime.PrettyTime;

public class TimeUtils {
	Handler handler;
	private Ticker ticker;

	private final ArrayList<Listener> listeners = new ArrayList<Listener>();

	private boolean running;

	public TimeUtils(Handler handler) {
		this.handler = handler;
		ticker = new Ticker();
	}
	
	/**
	 * Runs on the handler's thread once per second while the loop is running.
	 */
	private class Ticker implements Runnable {
		
		@Override
		public void run() {
			// This check runs on every pass, so a tick that was already queued when stop() was
			// called, or one that runs after the activity is destroyed, ends the loop without
			// reposting.
			if (BaseActivity.getBaseInstance2().isDestroyed() || !running) {
				return;
			}
			
			// Reposting before the listeners run keeps the next tick queued even if a listener
			// throws.
			handler.postDelayed(ticker, 1000);
			
			// Listeners must not add or remove listeners inside tick(), because the for-each over
			// the ArrayList would then throw ConcurrentModificationException.
			for (Listener listener : listeners) {
				listener.tick();
			}
		}
	}

	/**
	 * Formats a count of seconds, dropping zero hours and zero minutes but always keeping seconds:
	 * 3725 gives "1h 2m 5s" and 3600 gives "1h 0s".
	 */
	public static String formatDuration(long duration) {
        String h = "";
        Long hours=hours(duration);
        if (hours>0){
            h=hours.toString()+"h ";
        }
        String m = "";
        Long min=minutes(duration);
        if (min>0){
            m=min.toString()+"m ";
        }
        String s = "";

            s=seconds(duration)+"s";

        return h + m + s;
    }

    /**
     * Hours
     *
     * @param duration duration
     * @return hours
     */
    public static long hours(long duration) {
        return duration / (60 * 60);
    }

    /**
     * Minutes
     *
     * @param duration duration
     * @return minutes
     */
    public static long minutes(long duration) {
        return (duration / 60) % 60;
    }

    /**
     * Seconds
     *
     * @param duration duration
     * @return seconds
     */
    private static long seconds(long duration) {
        return duration % 60;
    }

    /**
     * Formats seconds as hours and minutes with seconds dropped: 0 gives "0m", 45 gives "<1m", and
     * 3600 gives "1h 0m " with units or "1h " without, trailing space included.
     */
    public static String formatDurationRounded(long duration, boolean units) {
        String h = "";
        Long hours=hours(duration);
        if (duration==0){return "0m";}
        if (hours>0){
            h=hours.toString()+"h ";
        }

        String m = "";
        Long min=minutes(duration);
        String mu="";
        if (units){
            mu="m ";
            if (min>=0){
                m=min.toString()+mu;
            }
        }
        else if (min>0){
            m=min.toString()+"m ";
        }

        if (hours==0&&min==0){
            return "<1m";
        }
        else {
            return h+m;
        }
    }

/**
 * Shows how far time lies ahead of currentSeconds(): a difference of 3900 gives "1h 5m", minutes
 * always appear, and a time at or before now gives "-".
 */
public static String formatTimeSince(long time){
        long diff=time-(currentSeconds());
        String r="-";
            if (diff>0) {
                BaseApplication.logNoopH("TIME > 0");
                long h = hours(diff);
                long m = minutes(diff);
                String s = "";
                if (h > 0){
                    s=h+"h ";
                }

                r= s+m+"m";
            }

        return r;
    }

/**
 * Returns wall-clock seconds since the epoch minus Prefs.lastSyncMillis, which is the value
 * formatTimeSince compares against.
 */
public static long currentSeconds(){
    return (System.currentTimeMillis()/1000)-Prefs.lastSyncMillis;
}

    /**
     * True when the hour of that day part is 0 to 4.
     */
    public static boolean isNightPart(DaySchedule daySchedule, DayPartName part){
        return daySchedule.get(part).getHour()<5;
    }

    /**
     * Shows only the two largest units, each followed by a space: 90061 gives "1d 1h ", 3725 gives
     * "1h 2m ", 125 gives "2m 5s " and 0 gives "0s ".
     */
    public static String formatDurationWithDays(long time){
        int days = (int) TimeUnit.SECONDS.toDays(time);
        long hours = TimeUnit.SECONDS.toHours(time) - TimeUnit.DAYS.toHours(days);
        long minute = TimeUnit.SECONDS.toMinutes(time) - TimeUnit.DAYS.toMinutes(days) - TimeUnit.HOURS.toMinutes(hours);
        long second = TimeUnit.SECONDS.toSeconds(time) - TimeUnit.DAYS.toSeconds(days) - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minute);
        if (days > 0) {
            return days + "d " + hours + "h ";
        } else if (hours > 0) {
            return hours + "h " + minute + "m ";
        } else if (minute > 0) {
            return minute + "m " + second + "s ";
        } else {
            return second + "s ";
        }
    }

    /**
     * The Date constructor reads creationDate as milliseconds since the epoch, and PrettyTime
     * phrases that moment relative to now.
     */
    public static String formatRelative(long creationDate) {
        return getPrettyTime().format(new Date(creationDate));
    }

    /**
     * Created on the first getPrettyTime() call and reused by every later call.
     */
    private static PrettyTime prettyTime;

    public static PrettyTime getPrettyTime(){
        if (prettyTime==null){
            prettyTime=new PrettyTime();
        }
        return prettyTime;
    }

    /**
     * Negative values become 0; a null argument throws NullPointerException when it is unboxed for
     * the comparison.
     */
    public static Long clampToZero(Long time){
        if (time<0)
            return (long)0;
        else
            return time;
    }

    /**
     * A listener already present, judged by equals, is ignored, so each listener is ticked at most
     * once per tick.
     */
    public void addListener(Listener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Removing any pending ticker first stops repeated start() calls from queuing parallel tick
	 * loops; the first tick follows 1000 ms later.
	 */
	public void start() {
		running = true;
		handler.removeCallbacks(ticker);
		handler.postDelayed(ticker, 1000);
	}
	
	public void stop() {
		running = false;
		handler.removeCallbacks(ticker);
	}

	/**
	 * The long multipliers make the whole sum long, so large hours cannot overflow int: 7 and 30
	 * give 27000.
	 */
	public static long toSeconds(int hour, int minute) {
		return hour * 3600L + minute * 60L;
	}

	/**
	 * Compares time, in seconds, with hour:minute converted by toSeconds; for example, 25000 is
	 * before 7:30, which is 27000.
	 */
	public static boolean isBeforeTime(long time, int hour, int minute) {
		return time < toSeconds(hour, minute);
	}
	
	/**
	 * tick() is called on the handler's thread after each one-second delay, for as long as the
	 * listener stays registered.
	 */
	public interface Listener {
		void tick();
	}



}
