/*
 * Global access mode and directory prefix that StoreCache uses when opening store files.
 */
package com.albevex.libs.storage;

public final class Config {
    public static BaseStore.AccessMode mode = BaseStore.AccessMode.READONLY;

    public static String basePath = "/temp/";
}
