/*
 * Checks DateUntils' default date ranges against java.time values computed from today. The ranges
 * depend on the static fields PubVarDefine.psDateDef and psDate, so range sets the label before
 * each call and resetSettings restores null and 1 after every test so that settings do not leak
 * between tests.
 */
package com.bravafen.yatapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bravafen.yatapp.PubVarDefine;

import org.junit.After;
import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;

public class DateUntilsTest {

	@After
	public void resetSettings() {
		PubVarDefine.psDateDef = null;
		PubVarDefine.psDate = 1;
	}

	/**
	 * Sets the label, then asks a new DateUntils for its begin and end as yyyy-MM-dd strings.
	 */
	private static String[] range(String label) {
		PubVarDefine.psDateDef = label;
		return new DateUntils().getDefDate();
	}

	@Test
	public void namedRangesCoverTheirWholePeriod() {
		LocalDate today = LocalDate.now();
		LocalDate first = today.withDayOfMonth(1);
		assertArrayEquals(new String[]{today.toString(), today.toString()}, range("今天"));
		assertArrayEquals(new String[]{first.toString(), first.plusMonths(1).minusDays(1).toString()}, range("本月"));
		assertArrayEquals(new String[]{first.minusMonths(1).toString(), first.minusDays(1).toString()}, range("上一月"));
		assertArrayEquals(new String[]{today.withDayOfYear(1).minusYears(1).toString(), today.withDayOfYear(1).minusDays(1).toString()}, range("去年"));
		// The range spans eight calendar days, from today minus 7 through today.
		assertArrayEquals(new String[]{today.minusDays(7).toString(), today.toString()}, range("最近7天"));
		assertArrayEquals(new String[]{today.minusMonths(3).toString(), today.toString()}, range("最近3个月"));
		// An unknown label yields two empty strings, not an exception.
		assertArrayEquals(new String[]{"", ""}, range("上个季度"));
	}

	@Test
	public void weeksRunMondayToSundayUnderAnyLocale() {
		// Saved and restored in finally, since the default locale is process-wide.
		Locale saved = Locale.getDefault();
		try {
			// France starts its week on Monday, the US on Sunday.
			for (Locale locale : new Locale[]{Locale.FRANCE, Locale.US}) {
				Locale.setDefault(locale);
				LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
				// The asserted week runs Monday to Sunday under both locales.
				assertArrayEquals(new String[]{monday.toString(), monday.plusDays(6).toString()}, range("本周"));
				assertArrayEquals(new String[]{monday.minusDays(7).toString(), monday.minusDays(1).toString()}, range("上一周"));
			}
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void beginDateGoesBackAMonthOnlyForSettingOne() {
		LocalDate today = LocalDate.now();
		PubVarDefine.psDate = 1;
		// psDate 1 moves the begin date back one month; with 0 it is today.
		assertEquals(today.minusMonths(1), toLocal(new DateUntils().getBeginDate()));
		PubVarDefine.psDate = 0;
		assertEquals(today, toLocal(new DateUntils().getBeginDate()));
		// getEndDay returns the day after the given date.
		assertEquals(today.plusDays(1), toLocal(new DateUntils().getEndDay(new Date())));
	}

	/**
	 * Uses the system zone, the same one LocalDate.now uses, so the dates compare without an
	 * offset.
	 */
	private static LocalDate toLocal(Date d) {
		return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
