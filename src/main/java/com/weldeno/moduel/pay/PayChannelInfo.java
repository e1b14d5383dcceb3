/*
 * Describes one payment channel. isSimplePay is true only for type "1" or "2", and false when type
 * is null.
 */
package com.weldeno.moduel.pay;

import java.util.List;

public class PayChannelInfo {
    public String id;
    public List<String> channels;
    public boolean enabled;
    public String type;
    public String name;

    public boolean isSimplePay() {
        return "1".equals(type) || "2".equals(type);
    }
}
