// Stand-in for the Crashlytics kit of Fabric crash reporting, which is not served: a kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
