package de.telrivan.bean.calendar;

/**
 * Interface to traverse all recurring events in a time interval and their
 * fixed starting times with individual implementations.
 */
public interface NeITimeSpanConsumer {

  /**
   * Consume a time span.
   * 
   * @param id
   *          Recurring event this time span is representing.
   * @param from
   *          start time (in milliseconds from 01.01.1970)
   * @param type
   *          type of this time span
   * @param to
   *          end time (milliseconds from 01.01.1970)
   * @param count
   *          number of timespans.
   * @param profile
   *          state as defined in eventCalendarBean.
   */
  void timeSpan(int id, long from, int type, long to, int count, int profile);
}
