/*
 * Checks the adapter directly against the bank that start() restores before each test. It covers
 * the stored fields of sample rows, the exact-count rule behind isCreatedDatabase, and the
 * comma-terminated id lists that the practice modes read. Each list must end with a comma and hold
 * no repeats.
 */
package com.jalverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalverix.SQLite.DBAdapter;
import com.jalverix.SQLite.QuestionBean;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The question bank as the loader stores it, and the lists that the practice modes draw. */
public class DBAdapterTest extends AppTest {

	@Before
	public void load() throws Exception {
		start();
	}

	@Test
	public void loaderStoresEachKindOfRecord() {
		// Row 1 is a four-option question; all four counters start as "0".
		QuestionBean four = db().query(1);
		assertEquals(Arrays.asList("第1章第1题", "甲", "乙", "丙", "丁", "1", "", "1"), fields(four));
		assertEquals(Arrays.asList("0", "0", "0", "0"),
				Arrays.asList(four.getMastery(), four.getAnsTotal(), four.getAnsError(), four.getAnsLianxuOk()));
		// A two-option row leaves the third and fourth options empty.
		assertEquals(Arrays.asList("第1章第2题", "对", "错", "", "", "2", "", "1"), fields(db().query(2)));
		// Row 301 is the first row here to carry a picture path.
		assertEquals(Arrays.asList("第2章第1题", "甲", "乙", "丙", "丁", "1", "/res/drawable/pic2_2_1_1.png", "2"),
				fields(db().query(301)));
		assertEquals(Arrays.asList("第10章第37题", "甲", "乙", "丙", "丁", "3", "", "10"), fields(db().query(1347)));
	}

	@Test
	public void theBankCountsAsLoadedOnlyWithMaxRecordRows() {
		assertTrue(db().isCreatedDatabase());
		// Deleting one row leaves 1346, and inserting row 6 twice gives 1348. Both counts fail, so
		// only the exact total counts as loaded.
		db().delete(5);
		assertFalse(db().isCreatedDatabase());
		db().insert(db().query(6));
		db().insert(db().query(6));
		assertFalse(db().isCreatedDatabase());
	}

	@Test
	public void wrongAnswerListSkipsZeroAndSortsByTheCount() {
		assertEquals("", db().getErroredQuestionList());
		// Error counts 10, 9 and 2 give "3,8,12,". A zero count keeps a row out of the list.
		wrong(3, "10");
		wrong(8, "9");
		wrong(12, "2");
		assertEquals("3,8,12,", db().getErroredQuestionList());
	}

	@Test
	public void chapterListMatchesTheWholeChapterNumber() {
		String[] ten = db().getZhangJieQuestionList("10").split(",");
		assertEquals(37, ten.length);
		// Chapter 10 is the last chapter, ids 1311 through 1347.
		assertEquals("1311", ten[0]);
		assertEquals("1347", ten[36]);
		assertEquals("", db().getZhangJieQuestionList("11"));
	}

	@Test
	public void c1ExamDrawIsDistinctAndShuffled() {
		String c1 = db().getExamQuestionListOfC1();
		String[] ids = c1.split(",");
		assertEquals(100, new HashSet<>(Arrays.asList(ids)).size());
		assertTrue(c1.endsWith(","));
		// Two draws of 100 shuffled ids almost never match, so a repeat means no shuffle.
		assertFalse(c1.equals(db().getExamQuestionListOfC1()));
	}

	@Test
	public void randomSortKeepsEachItemOnceUpToTheLength() {
		DBAdapter db = db();
		// A length of 0, or one above the item count, keeps all three. A trailing comma in the
		// input is optional.
		assertEquals(Set.of("3", "1", "2"), items(db.getRandomSortData("3,1,2,", 0), 3));
		assertEquals(Set.of("3", "1", "2"), items(db.getRandomSortData("3,1,2", 7), 3));
		assertTrue(Set.of("3", "1", "2").containsAll(items(db.getRandomSortData("3,1,2,", 2), 2)));

		// The range leaves out its first bound and keeps its second; a reversed range gives "".
		assertEquals(Set.of("3", "4", "5"), items(db.getRandomSortDataString(2, 5), 3));
		assertEquals("", db.getRandomSortDataString(5, 2));
	}

	private static Set<String> items(String list, int count) {
		assertTrue(list.endsWith(","));
		List<String> items = Arrays.asList(list.split(","));
		assertEquals(count, items.size());
		Set<String> set = new HashSet<>(items);
		assertEquals(count, set.size());
		return set;
	}

	/**
	 * Order matches the lists above: question, four options, answer number, picture path, chapter.
	 */
	private static List<String> fields(QuestionBean q) {
		return Arrays.asList(q.getQuestion(), q.getAns1(), q.getAns2(), q.getAns3(), q.getAns4(),
				q.getAnsOk(), q.getFileUrl(), q.getZhangJie());
	}
}
