package com.dorreto.ues.ctx.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.SummariableBase.ISummariableCreator;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Summaries rebuilt from their parameters by the creators registered under their kinds.
 */
public class SummaryTest {

	@Test
	public void summariesAreRebuiltByTheirRegisteredCreators() {
		Map<String,ISummariableCreator> creators = new HashMap<String,ISummariableCreator>();
		CommonSummary.register(creators);
		EchoSummary.register(creators);

		SummariableParameter common = new CommonSummary(2, 5).generateParameter();
		assertTrue(CommonSummary.isCommonSummary(common));
		CommonSummary rebuilt = (CommonSummary) creators.get(common.getKind()).createByParameter(common);
		assertEquals(2, rebuilt.getSummaryStartIndex());
		assertEquals(5, rebuilt.getSummaryLength());

		SummariableParameter echo = new EchoSummary("card").generateParameter();
		assertEquals("card", creators.get(echo.getKind()).createByParameter(echo).summary("any text"));
		assertNull(creators.get("common").createByParameter(echo));
	}

	@Test
	public void encryptTypeIsParsedByItsExactName() {
		assertEquals(EncryptType.CMS, EncryptType.parse("CMS"));
		assertNull(EncryptType.parse("rsa"));
	}
}
