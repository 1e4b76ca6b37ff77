/*
 * Checks rules that both sides of the contract rely on, without a server. Each test builds its own
 * objects, so the tests share no state and can run in any order.
 */
package com.dorreto.ues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.SummariableBase.ISummariableCreator;
import com.dorreto.ues.ctx.params.CommonSummary;
import com.dorreto.ues.ctx.params.EchoSummary;
import com.dorreto.ues.ctx.params.SummariableParameter;
import com.dorreto.ues.model.UesResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The contract's own rules: summaries rebuilt by their registered creators, encrypt type names and
 * result logging.
 */
public class ContractTest {

	@Test
	public void summariesAreRebuiltByTheirRegisteredCreators() {
		// Both creators go into one map keyed by kind, as StandInUesServer registers them, so a
		// parameter is rebuilt by looking up its own kind.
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
		// The creator under "common" answers an echo parameter with null instead of throwing.
		assertNull(creators.get("common").createByParameter(echo));
	}

	@Test
	public void encryptTypeIsParsedByItsExactName() {
		assertEquals(EncryptType.CMS, EncryptType.parse("CMS"));
		// Lower-case "rsa" gives null, so parse does not ignore case.
		assertNull(EncryptType.parse("rsa"));
	}

	@Test
	public void resultLeavesItsDataOutOfLogsOnRequest() {
		assertEquals("[resultCode:000,resultMsg:success.]", new UesResult("secret").toString(false));
	}
}
