// Stand-in for the Umeng push SDK message: the custom payload and the extra key/values.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra;
}
