/*
 * Checks the invoice and stock-report PDFs that PDFUtil writes and PUtil's HTML builders for
 * statuses, roles, contacts and gateways, all reading from one DBManagerServer that start launches
 * for the whole class. start points ServerConfig's ORB_PORT at a free port before the server
 * starts, so every ORBUtil.getInstance call in the tests reaches it. register stores items through
 * ORBUtil, the PDF methods write into the per-test temporary directory, and text turns each PDF
 * back into plain text so the assertions can look for values and page footers.
 */
package com.quatavel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.StringHolder;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import HPM_DBManager.DBManagerServer;
import HPM_DBManager.HP_InfoStat;
import HPM_DBManager.HP_ItemInfo;

/** Invoice PDF, stock report PDF and page builders, against the DB manager stand-in. */
class PDFUtilTest {
	static DBManagerServer dbManager;
	/**
	 * JUnit gives each test method its own empty directory here, so the file count taken in
	 * invoicePdf covers only that test's files.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		// ORB_PORT is set before the server starts and before anything asks ORBUtil for an
		// instance; ORBUtilTest shows getInstance gives null while nothing listens on that port.
		int iPort = ORBUtilTest.freePort();
		ServerConfig.getInstance().propMaps.put("ORB_PORT", String.valueOf(iPort));
		dbManager = DBManagerServer.start(iPort, "1");
	}

	@AfterAll
	static void stop() {
		dbManager.stop();
	}

	/** Registers an item of the info name with the given FIELD, value pairs; returns its id. */
	static String register(String sInfoName, String... kv) throws Exception {
		// Each pair names a public field of HP_ItemInfo and the text to set by reflection, e.g.
		// ("NAME", "Bolt") sets item.NAME; an odd count of arguments fails with an index out of
		// range at kv[i + 1].
		HP_ItemInfo item = DBManagerServer.blank(HP_ItemInfo.class);
		for (int i = 0; i < kv.length; i += 2)
			HP_ItemInfo.class.getField(kv[i]).set(item, kv[i + 1]);
		StringHolder id = new StringHolder();
		// A return other than 1 fails the calling test here; the new item id comes back through
		// the holder.
		assertEquals(1, ORBUtil.getInstance().ItemRegister(sInfoName, "B", item, id));
		return id.value;
	}

	/** The text of every page; the footer's page total, drawn in a template, is put after its "Page N of ". */
	static String text(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder sb = new StringBuilder();
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		// PdfReader numbers pages from 1. For each page the loop scans its XObjects for a Form
		// stream holding a "(digits) Tj" text operator, where the footer's total is drawn, and
		// keeps the last number found.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			String sTotal = "";
			// Each page is expected to have an XObject dictionary in its resources, since
			// getAsDict returns null when an entry is absent.
			PdfDictionary xobjects = reader.getPageN(i).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			for (Object key : xobjects.getKeys()) {
				PdfObject obj = PdfReader.getPdfObject(xobjects.get((PdfName) key));
				// Streams that are not Forms, such as images, are matched against an empty string
				// and so never set the total.
				Matcher m = Pattern.compile("\\((\\d+)\\)\\s*Tj").matcher(obj instanceof PRStream && PdfName.FORM.equals(((PRStream) obj).get(PdfName.SUBTYPE)) ? new String(PdfReader.getStreamBytes((PRStream) obj)) : "");
				if (m.find())
					sTotal = m.group(1);
			}
			// Example: extracted text "Page 2 of " with a form holding "(3) Tj" becomes "Page 2 of
			// 3"; when no form matched, sTotal is empty and the text stays as it was.
			sb.append(extractor.getTextFromPage(i).replaceAll("Page (\\d+) of ", "Page $1 of " + sTotal)).append('\n');
		}
		return sb.toString();
	}

	@Test
	void invoicePdf() throws Exception {
		// The invoice points to its customer in PARAM1, billing address in PARAM2 and shipping
		// address in VAR0; its number INV-7 in TEXT1 is what its line items carry in NAME.
		String sCust = register("customer", "NAME", "ACME Corp");
		String sBill = register("address", "VAR0", "1 Bill St", "VAR9", "Billtown", "TEXT0", "CA", "INTEGER0", "0", "VAR4", "555-1");
		String sShip = register("address", "VAR0", "2 Ship Rd", "VAR9", "Shipton", "INTEGER0", "12345");
		String sInv = register("invoice", "PARAM1", sCust, "PARAM2", sBill, "VAR0", sShip, "TEXT1", "INV-7", "VAR1", "NET30", "CONTENTS", "Thanks",
				"VAR7", "1234.5", "VAR9", "98.76", "TEXT0", "1333.26", "INTEGER1", "0");
		// EMAILTO holds five pipe-separated fields; a fourth field of Y puts " (T)" after the item
		// name, as the assertions expect "Widget (T)" but no "Bolt (T)". The INV-8 line belongs to
		// another invoice and must not be printed.
		register("invoiceitems", "NAME", "INV-7", "PARAM1", "Widget", "EMAILTO", "Blue widget|x|y|Y|Alt blue", "VAR4", "2", "VAR3", "10.00", "VAR5", "20.00");
		register("invoiceitems", "NAME", "INV-7", "PARAM1", "Bolt", "EMAILTO", "Steel bolt|x|y|N|Alt bolt", "VAR4", "5", "VAR3", "1.00", "VAR5", "5.00");
		register("invoiceitems", "NAME", "INV-8", "PARAM1", "Other invoice", "EMAILTO", "x|x|x|N|x");

		String sName = PDFUtil.CreatePDFInoice(dir.toString(), sInv, "u7");
		// The name is inv.<invoice id>.<14-digit time>.<user>.pdf, written under the directory
		// passed in.
		assertTrue(sName.matches("inv\\." + sInv + "\\.\\d{14}\\.u7\\.pdf"), sName);
		String sText = text(dir.resolve(sName).toFile());
		// Amounts stored as plain numbers come out with a dollar sign, thousands separator and two
		// decimals, e.g. 1234.5 as $1,234.50.
		for (String s : new String[] {sInv, "ACME Corp", "1 Bill St", "2 Ship Rd", "Widget (T)", "Blue widget", "Steel bolt", "Thanks", "$1,234.50", "$98.76", "$1,333.26", "Page 1 of 1"})
			assertTrue(sText.contains(s), s + " in " + sText);
		assertFalse(sText.contains("Bolt (T)") || sText.contains("Other invoice"));

		// the temporary customer 0000000 has no customer or address items
		String sTemp = register("invoice", "PARAM1", "0000000", "PARAM2", "0000000", "VAR0", "0000000", "TEXT1", "INV-9", "VAR7", "0", "VAR9", "0", "TEXT0", "0", "INTEGER1", "1");
		register("invoiceitems", "NAME", "INV-9", "PARAM1", "Nail", "EMAILTO", "Short nail|x|y|Y|Long nail");
		// a line with fewer than five fields takes nothing from the line before it
		register("invoiceitems", "NAME", "INV-9", "PARAM1", "Screw", "EMAILTO", "Screw|x");
		String sTempText = text(dir.resolve(PDFUtil.CreatePDFInoice(dir.toString(), sTemp, "u7")).toFile());
		assertTrue(sTempText.contains("Temporary customer") && sTempText.contains("Long nail") && !sTempText.contains("Short nail"), sTempText);
		assertTrue(sTempText.contains("Nail (T)") && sTempText.contains("Screw") && !sTempText.contains("Screw (T)"), sTempText);
		// Splitting on "Long nail" with limit -1 gives one more piece than there are matches, so
		// this asserts exactly one occurrence.
		assertEquals(1, sTempText.split("Long nail", -1).length - 1, sTempText);
		// so is an invoice with no customer id at all
		String sNoCust = register("invoice", "TEXT1", "INV-10", "VAR7", "0", "VAR9", "0", "TEXT0", "0");
		assertTrue(text(dir.resolve(PDFUtil.CreatePDFInoice(dir.toString(), sNoCust, "u7")).toFile()).contains("Temporary customer"));

		// an unknown invoice or customer gives null and no file
		int iFiles = dir.toFile().list().length;
		// 0999999 was never registered; the next invoice exists but names a customer id with no
		// item behind it.
		assertNull(PDFUtil.CreatePDFInoice(dir.toString(), "0999999", "u7"));
		assertNull(PDFUtil.CreatePDFInoice(dir.toString(), register("invoice", "PARAM1", "0888888"), "u7"));
		assertEquals(iFiles, dir.toFile().list().length);
	}

	@Test
	void stockReportPagesThroughAllItems() throws Exception {
		// Every item has price 1.5 and quantity 1200, and only even-numbered items get a
		// manufacturer code, so odd rows have an empty PARAM2.
		for (int i = 1; i <= 100; i++)
			register("invitems", "TEXT0", "Item " + i, "PARAM1", "S" + i, "PARAM2", i % 2 == 0 ? "MFG" + i : "", "VAR1", "EA", "FLOAT0", "1.5", "INTEGER0", "1200");
		// exactly 100 rows: the second page comes back empty
		String sText = text(dir.resolve(PDFUtil.CreatePDFInvItemRep(dir.toString(), "u7")).toFile());
		assertTrue(sText.contains("Item 100") && sText.contains("MFG100") && sText.contains("$1.50") && sText.contains("1,200"), sText);

		register("invitems", "TEXT0", "Item 101", "PARAM1", "S101", "PARAM2", "", "VAR1", "BX", "FLOAT0", "2", "INTEGER0", "3");
		String sName = PDFUtil.CreatePDFInvItemRep(dir.toString(), "u7");
		assertTrue(sName.matches("rep\\.invitems\\.\\d{14}\\.u7\\.pdf"), sName);
		File pdf = dir.resolve(sName).toFile();
		sText = text(pdf);
		// The trailing space keeps "Item 1" from matching inside "Item 10" or "Item 100".
		for (int i = 1; i <= 101; i++)
			assertTrue(sText.contains("Item " + i + " "), "Item " + i);
		int iPages = new PdfReader(pdf.getPath()).getNumberOfPages();
		assertTrue(iPages > 1);
		// text reads the total from the template, so this checks that the template holds the final
		// page count and the last footer matches it.
		assertTrue(sText.contains("Page " + iPages + " of " + iPages), sText);
	}

	@Test
	void pageBuildersCarryTheServersValuesEscaped() throws Exception {
		HP_InfoStat stat = DBManagerServer.blank(HP_InfoStat.class);
		stat.INFONAME = "invoice";
		stat.NAME = "<b>O'Neil & Co</b>";
		stat.COLOR = "a0b0c0";
		StringHolder statId = new StringHolder();
		assertEquals(1, ORBUtil.getInstance().StatusRegister(stat, statId));

		String sOptions = PUtil.getItemStatus("INVOICE");
		// The uppercase name still finds the status registered under "invoice"; the list opens
		// with a selected Updated option, then Open and Paid, before the new status.
		assertTrue(sOptions.startsWith("<option value='3' selected>Updated</option><option value='1'>Open</option><option value='2'>Paid</option>"), sOptions);
		// The status name is HTML-escaped in the option text with its apostrophe left as it is,
		// while getItemStatusEdit writes the apostrophe as &#39;.
		assertTrue(sOptions.contains("<option value='" + statId.value + "'>&lt;b&gt;O'Neil &amp; Co&lt;/b&gt;</option>"), sOptions);
		assertFalse(sOptions.contains("In stock"));
		// For an info with no statuses only the fixed option remains: Created for a new item,
		// Updated and selected otherwise; an empty name gives null.
		assertEquals("<option value='3'>Created</option>", PUtil.getItemStatusNew("nosuchinfo"));
		assertEquals("<option value='3' selected>Updated</option>", PUtil.getItemStatus("nosuchinfo"));
		assertNull(PUtil.getItemStatus(""));

		String sEdit = PUtil.getItemStatusEdit("invoice", true);
		assertTrue(sEdit.contains("value='&lt;b&gt;O&#39;Neil &amp; Co&lt;/b&gt;'") && sEdit.contains("DeleteItemStatus('0')"), sEdit);
		// The hidden statuslist joins name@color entries, each followed by a pipe.
		assertTrue(sEdit.contains("<input type=hidden name=statuslist value='Open@ff0000|Paid@00aa00|&lt;b&gt;O&#39;Neil &amp; Co&lt;/b&gt;@a0b0c0|'>"), sEdit);
		assertFalse(PUtil.getItemStatusEdit("invoice", false).contains("DeleteItemStatus"));
		assertEquals("<input type=hidden name=statuslist value=''> \n", PUtil.getItemStatusEdit("nosuchinfo", true));

		// getStatusStr and getStatusColorStr answer by status id from what the status builders
		// loaded; an unknown id gives an empty string.
		assertEquals("Paid", PUtil.getStatusStr("2"));
		assertEquals("#0000ff", PUtil.getStatusColorStr("4"));
		assertEquals("", PUtil.getStatusStr("99"));
		// a page that rebuilds the status options at the same time never shows a reader a half-filled map
		AtomicInteger iBuilt = new AtomicInteger();
		// The builder thread keeps rebuilding until the counter is set negative; meanwhile the
		// main thread reads status 2 at least 300 times and must find it every time.
		Thread builder = new Thread(() -> {
			while (iBuilt.get() >= 0) {
				PUtil.getItemStatus("invoice");
				iBuilt.incrementAndGet();
			}
		});
		builder.start();
		try {
			while (iBuilt.get() < 300)
				assertEquals("Paid", PUtil.getStatusStr("2"));
		} finally {
			iBuilt.set(-1000);
			builder.join();
		}

		// Each role is the info name, an underscore, the right letter and "@".
		assertEquals("invoice_W@invitems_W@", PUtil.getUserRoleList("U0001", null, null));
		assertTrue(PUtil.isRollAccepted("U0001", "invitems", "W", null, null));
		assertFalse(PUtil.isRollAccepted("U0002", "invitems", "W", null, null));
		// only a whole role counts, not one that merely contains the text asked for
		assertFalse(PUtil.isRollAccepted("U0001", "items", "W", null, null));
		assertFalse(PUtil.isRollAccepted("U0001", "invoice", "", null, null));

		assertTrue(PUtil.getUserContactEdit("U0001").contains("name=contactlist value='Sales team|'"));
		assertEquals("<option value='sales@localhost;boss@localhost'>Sales team - sales@localhost;boss@localhost</option> \n", PUtil.getUserContactSel("U0001"));
		assertEquals("", PUtil.getUserContactSel("U0002"));

		String sTypes = PUtil.getInfoTypeSel("invitems");
		assertTrue(sTypes.contains("<option value='invitems' selected>STOCK ITEMS</option>") && sTypes.contains("<option value='invoice' >INVOICE</option>"), sTypes);

		assertTrue(PUtil.getGatewayEdit().contains("name=gatewaylist value='1|'"));
		// A gateway is selected only when its id is followed by a semicolon in the given string:
		// "1;" selects gateway 1, "11" does not.
		assertEquals("<option value='1' selected>1 - Main gateway</option> \n", PUtil.getGatewaySel("1;"));
		assertEquals("<option value='1'>1 - Main gateway</option> \n", PUtil.getGatewaySel("11"));
	}
}
