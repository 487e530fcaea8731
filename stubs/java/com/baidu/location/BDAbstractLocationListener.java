// Stand-in for Baidu's location SDK (see LocationClient): the listener a LocationClient reports to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
