package com.landetra.taohuichang.common.utils;

/*吐司*/
public class MyToast {
}
