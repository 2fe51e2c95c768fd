package cc.norsavio.lib.bean;

/**
 * One membership of the user; its end time is in seconds.
 */
public class UserVipBean {
    private long endTime;

    public long getEndTime() {
        // The value is in seconds; multiply by 1000 for a Date, as TimeUtils.format does.
        return endTime;
    }
}
