/*
 * Checks Tag.setName's character filter through getName: accepted names come back unchanged, while
 * an empty name or one with any other character reads back as null.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagTest {

	String named(String name) {
		Tag tag = new Tag();
		tag.setName(name);
		return tag.getName();
	}

	@Test
	public void nameKeepsOnlyLettersDigitsChineseAndTheListedMarks() {
		assertEquals("Ab9 标签+-*_:", named("Ab9 标签+-*_:"));
		assertEquals("龥一", named("龥一"));
		for (String bad : new String[] { "", "a@b", "café", "x.y", "标签！", "a\tb" }) {
			assertNull(bad, named(bad));
		}
	}
}
