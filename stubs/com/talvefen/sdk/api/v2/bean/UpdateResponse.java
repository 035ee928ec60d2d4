// Stand-in for the vendor SDK's app-update reply; the app uses it only as a type.
package com.talvefen.sdk.api.v2.bean;

public class UpdateResponse {
}
