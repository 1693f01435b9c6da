/*
 * Declares an enum whose only constant is InquiryVisible.
 */
package com.landetra.taohuichang.common.application;

public enum FragmentAction {
    InquiryVisible,
}
