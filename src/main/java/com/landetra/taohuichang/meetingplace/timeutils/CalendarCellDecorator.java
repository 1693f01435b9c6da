package com.landetra.taohuichang.meetingplace.timeutils;

import java.util.Date;

/**
 * 一个单独的Cell。{@link MonthCellDescriptor 装饰类} 对应于{@link CalendarCellView} ; 一个
 * CalendarCellDecorator 可以用来自定义渲染这个单元格。
 */
public interface CalendarCellDecorator {
  /**
   * Called with a cell view and the date it shows, so the cell can be rendered differently.
   */
  void decorate(CalendarCellView cellView, Date date);
}
