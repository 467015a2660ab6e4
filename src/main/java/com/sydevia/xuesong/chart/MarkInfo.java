/*
 * Empty type that MarkView stores without calling anything on it.
 */
package com.sydevia.xuesong.chart;

public interface MarkInfo {
}
