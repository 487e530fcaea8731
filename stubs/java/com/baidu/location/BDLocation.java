// Stand-in for Baidu's location SDK (see LocationClient): a fix with its city (null when not known).
package com.baidu.location;

public class BDLocation {
    String city;

    public String getCity() {
        return city;
    }
}
