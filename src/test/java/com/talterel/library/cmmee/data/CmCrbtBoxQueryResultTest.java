/*
 * Feeds a reply with two ToneInfo elements to CmCrbtBoxQueryResult.xmlToObject and checks the
 * result code, that both tones come back in document order, and that fields are read from each.
 * The second tone carries only an ID and a name, so a sparse element must still yield a tone.
 */
package com.talterel.library.cmmee.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmCrbtBoxQueryResultTest {

	@Test
	public void toneBoxReplyGivesItsTones() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><resCode>000000</resCode>"
				+ "<resMsg>ok</resMsg><ToneInfo><toneID>600</toneID><toneName>Rain</toneName>"
				+ "<singerName>Li</singerName><price>200</price><toneValidDay>2026-12-31</toneValidDay>"
				+ "<tonePreListenAddress>http://127.0.0.1:18080/a.mp3</tonePreListenAddress></ToneInfo>"
				+ "<ToneInfo><toneID>601</toneID><toneName>Snow</toneName></ToneInfo></Response>";
		CmCrbtBoxQueryResult result = CmCrbtBoxQueryResult.xmlToObject(xml);
		assertEquals("000000", result.getResCode());
		// Two entries show that repeated ToneInfo elements each become their own tone rather than
		// overwriting one another.
		assertEquals(2, result.getToneInfos().size());
		assertEquals("600", result.getToneInfos().get(0).getToneID());
		assertEquals("200", result.getToneInfos().get(0).getPrice());
		assertEquals("Snow", result.getToneInfos().get(1).getToneName());
	}
}
