/*
 * Derives a proxy class name from a fully qualified class name: "com.a.User" becomes
 * "com.a.User$$Parcelable".
 */
package com.baoyz.pg;

public class ParcelProxyInfo {

    private static final String SUFFIX = "$$Parcelable";

    private String packageName;
    private String simpleName;
    private String proxyName;

    public ParcelProxyInfo(String className) {

        // A name with no dot makes lastIndexOf return -1, and this substring call throws.
        packageName = className.substring(0, className.lastIndexOf("."));
        simpleName = className.substring(packageName.length() + 1);
        proxyName = simpleName + SUFFIX;
    }


    public String getProxyName() {
        return packageName + "." + proxyName;
    }
}
