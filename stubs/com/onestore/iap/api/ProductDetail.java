// Stand-in for the ONE store IAP SDK's ProductDetail: a product of the store (no product is queried here).
package com.onestore.iap.api;

public class ProductDetail {
}
