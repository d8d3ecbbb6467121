// Stand-in for the caller-ID SDK's missing class SkuInfo: a premium product's SKU.
package com.calldorado.data;

public class SkuInfo {
    public String sku;
}
