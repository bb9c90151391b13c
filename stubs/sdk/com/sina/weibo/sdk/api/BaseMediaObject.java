/*
 * Stand-in for the Weibo SDK's share content base (com.sina.weibo.sdk.api.BaseMediaObject), which no registry serves
 * in this form.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
