package com.landetra.taohuichang.common.style;

/**
 * 标题栏样式：LEFT 只有返回，BOTH 返回和右侧文字，NEITHER 都没有
 */
public enum TitleStyle {
	LEFT, BOTH, NEITHER
}
