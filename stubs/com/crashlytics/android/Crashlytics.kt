// Stand-in for Crashlytics' crash-reporting kit (not served): a kit that Fabric.with takes and ignores.
package com.crashlytics.android

class Crashlytics
