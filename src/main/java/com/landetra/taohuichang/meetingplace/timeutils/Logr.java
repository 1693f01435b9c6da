/*
 * Debug logging hooks that accept messages and discard them.
 */
package com.landetra.taohuichang.meetingplace.timeutils;

/** 调试日志工具，当前不输出任何内容。 */
final class Logr {
  public static void d(String msg) {
  }

  public static void d(String format, Object... args) {
  }
}
