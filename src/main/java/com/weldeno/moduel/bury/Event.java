/*
 * Records one tracking mark. The mark holds a code, the start time of the session it belongs to,
 * its wall-clock time, a duration, the network type and an optional extra string. toString renders
 * one mark and joinEvents concatenates several into one payload string. toJsonArray turns such a
 * payload into a bracketed array string when it ends with a comma.
 */
package com.weldeno.moduel.bury;

import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.util.NetworkUtils;

import java.util.List;

//用于在某个瞬间的打标行为，比如点击按钮
public class Event {
    public long sessionTime; // 当前session创始时间
    public long timestamp; // 打标时间戳
    public int code; // 打标代码
    public long duration; // 耗时时间
    public String network; // 网络类型

    private String extra; // 数据

    /**
     * Only the session start is filled in; timestamp, code, duration and network keep their
     * defaults so that a subclass can set them later.
     */
    public Event() {
        sessionTime = SessionTimer.getStartTime();
    }

    public Event(int eventCode) {
        this(eventCode, null);
    }

    /**
     * Time and network are captured here, so the mark reflects the moment it was created rather
     * than the moment it is posted.
     */
    public Event(int eventCode, String extra) {
        sessionTime = SessionTimer.getStartTime();
        timestamp = System.currentTimeMillis();
        code = eventCode;
        duration = 0;
        network = currentNetwork();
        this.extra = extra;
    }

    // 当前的网络类型
    protected String currentNetwork() {
        return NetworkUtils.getNetworkType(SdkSession.getInstance().getContext()); // 网络类型
    }

    // 转换成字符串，需包含session
    @Override
    public String toString() {
        // A null or empty extra selects the shorter format, which has one argument fewer.
        if (TextUtils.isEmpty(extra)) {
            return String.format("", code, sessionTime / 1000, timestamp / 1000, duration, network);
        } else {
            return String.format("", code, sessionTime / 1000, timestamp / 1000, duration, network, extra);
        }
    }

    // 拼接成一个字符串
    public static String joinEvents(List<Event> events) {
        // Returns null, not an empty string, for a null or empty list.
        if (events == null || events.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Entries are appended with no separator, so any delimiter between marks has to come from
        // toString itself.
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            builder.append(event.toString());
        }
        return builder.toString();
    }

    // 转换成jsonstring
    public static String toJsonArray(String content) {
        String result = null;
        try {
            // 去掉末尾的逗号，再用[]包起来，加工成json数组字符串
            if (content != null && content.length() >= 4 && ",".equals(String.valueOf(content.charAt(content.length() - 1)))) {
                result = "[" + content.substring(0, content.length() - 1) + "]";
            }
        } catch (Exception e) {
        }

        return result;
    }
}
