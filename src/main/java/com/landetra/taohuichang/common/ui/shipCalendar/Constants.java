/*
 * Holds one static, mutable string-to-string map that the whole process shares through the class.
 */
package com.landetra.taohuichang.common.ui.shipCalendar;

import java.util.HashMap;

public class Constants {
	public static HashMap<String, String> HOLIDAYS = new HashMap<String, String>();
}
