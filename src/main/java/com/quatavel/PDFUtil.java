/*
 * Builds two kinds of PDF files with iText and writes them into a given directory: an invoice and
 * an inventory stock report. Each method returns only the generated file name (not the full path),
 * or null on any failure. The invoice path first loads the invoice record through ORBUtil, then
 * the optional customer and billing and shipping address records. It then reads layout and company
 * settings from ServerConfig, draws a fixed header with absolute coordinates and flows an item
 * table below it. The item rows of both documents are fetched in pages of 100 until a short page
 * arrives. Whenever a document is still open on failure, its partly written file is closed and
 * deleted in a finally block.
 */
package com.quatavel;

import HPM_DBManager.HP_ItemInfoArrHolder;
import HPM_DBManager.HP_ItemInfoHolder;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.Barcode39;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * Stateless holder of static builders. Each call creates its own Document, writer, fonts and
 * tables, so calls share nothing except the ORBUtil and ServerConfig singletons they read from.
 */
public class PDFUtil
{
	/** 
	 * Create PDF Invoice
	 * 
	 * @param sPath			: output directory
	 * @param sInvoice		: invoice id
	 * @param sUID			: user unique id
	 * @return 				: file name, otherwise null 
	 */	
	public static String CreatePDFInoice(String sPath, String sInvoice, String sUID)
	{
		// sRet is set to the bare file name up front and is cleared to null only by a lookup or
		// rendering failure, so the caller gets a name only for a file that was fully written and
		// closed.
		String sRet = null;
		
		String sFile = null;
		String sSTime = PUtil.getLocalTime();
		// For invoice "INV01", time "120000" and user "u7", the name is "inv.INV01.120000.u7.pdf".
		// The exact time text comes from PUtil.getLocalTime.
		sFile = "inv." + sInvoice + "." + sSTime + "." + sUID + ".pdf";
		sRet = sFile;
		// sPath is joined with a forward slash and is not checked. A missing directory makes the
		// FileOutputStream below throw, and the outer catch turns that into a null result.
		String sFullFile = sPath + "/" + sFile;
		
		// Money pattern used for the three totals: 1234.5 prints as "$1,234.50" and 0 as "$0.00".
		DecimalFormat fmt = new DecimalFormat("$#,##0.00");

		HP_ItemInfoHolder holderInvoce = null;
		// A null or empty invoice id returns null before any lookup or file work.
		if (sInvoice != null && !sInvoice.equals(""))
		{
			holderInvoce = new HP_ItemInfoHolder();
			
			// GetItemByItemID fills the holder in place. Any status of zero or below is treated as
			// not found, so no PDF is started.
			int iStatus = ORBUtil.getInstance().GetItemByItemID("invoice", "B", sInvoice, holderInvoce);	
			if (iStatus <= 0)
			{
				if(PLog.debugEnable)
					PLog.log("PDFUtil", "CreatePDFInoice(), Invalid invoice="+sInvoice);

				return null;
			}
		}
		else
			return null;
		
		HP_ItemInfoHolder holderCustomer = null;
		// "0000000", like an empty PARAM1, marks an invoice with no linked customer. In that case
		// holderCustomer stays null, and the COMPANY cell below prints "Temporary customer"
		// instead of reading it.
		if (holderInvoce.value.PARAM1 != null && !holderInvoce.value.PARAM1.equals("") && !holderInvoce.value.PARAM1.equals("0000000"))
		{
			holderCustomer = new HP_ItemInfoHolder();
			
			int iStatus = ORBUtil.getInstance().GetItemByItemID("customer", "B", holderInvoce.value.PARAM1, holderCustomer);			
			if (iStatus <= 0)
			{
				if(PLog.debugEnable)
					PLog.log("PDFUtil", "CreatePDFInoice(), Invalid customer="+holderInvoce.value.PARAM1);

				return null;
			}
		}

		HP_ItemInfoHolder holderAddrBilling = null;
		// The billing address is keyed by PARAM2 and follows the same "0000000" and empty rule as
		// the customer. When no address is linked, the holder stays null and the billing cell is
		// padded with blank lines.
		if (holderInvoce.value.PARAM2 != null && !holderInvoce.value.PARAM2.equals("") && !holderInvoce.value.PARAM2.equals("0000000"))
		{
			holderAddrBilling = new HP_ItemInfoHolder();

			int iStatus = ORBUtil.getInstance().GetItemByItemID("address", "B", holderInvoce.value.PARAM2, holderAddrBilling);	
			if (iStatus <= 0)
			{
				if(PLog.debugEnable)
					PLog.log("PDFUtil", "CreatePDFInoice(), Invalid Billing address="+holderInvoce.value.PARAM2);

				return null;
			}
		}
		
		HP_ItemInfoHolder holderAddrShipping = null;
		// The shipping address is keyed by the invoice's VAR0, a different field from the billing
		// key. A failed lookup aborts the whole invoice rather than printing an empty block.
		if (holderInvoce.value.VAR0 != null && !holderInvoce.value.VAR0.equals("") && !holderInvoce.value.VAR0.equals("0000000"))
		{
			holderAddrShipping = new HP_ItemInfoHolder();

			int iStatus = ORBUtil.getInstance().GetItemByItemID("address", "B", holderInvoce.value.VAR0, holderAddrShipping);	
			if (iStatus <= 0)
			{
				if(PLog.debugEnable)
					PLog.log("PDFUtil", "CreatePDFInoice(), Invalid Shipping address="+holderInvoce.value.VAR0);

				return null;
			}
		}
		
		// Declared outside the try so the finally block can tell a document that was abandoned
		// midway (still non-null) from one that was closed successfully (set back to null).
		Document document = null;
		FileOutputStream fos = null;

        PdfPTable table = null;
        PdfPTable tableB = null;
        PdfPTable tableBL = null;
        PdfPTable tableBV = null;
        PdfContentByte cb = null;
        Barcode39 code39 = null;
        Image image39 = null;
		
		// These offsets stay 0 unless the configured strings parse. They shift the logo and the
		// company text block away from their built-in positions.
		int iLogoX = 0;
		int iLogoY = 0;
		int iCompX = 0;
		int iCompY = 0;

		String sLanguage;
		String sCompanyLogo;
		String sCompany;
		String sAddr;
		String sCity;
		String sState;
		String sZip;
		String sCountry;
		String sPhone;
		String sFax;
		String sPolicy;
		try
		{
			// Every setting has a default, so a missing key still produces a layout. trim() means
			// a value made only of spaces becomes an empty string.
			sLanguage = ServerConfig.getInstance().getConfigValue("LANGUAGE", "ENG").trim();
			
			sCompanyLogo = ServerConfig.getInstance().getConfigValue("INV_COMPANYLOGO", "C:/INFO/web/webapps/info/images/company_logo.jpg").trim();
			
			sCompany = ServerConfig.getInstance().getConfigValue("INV_COMPANY", "EXAMPLE COMPANY").trim();
				
			sAddr = ServerConfig.getInstance().getConfigValue("INV_ADDRESS", "1234 Main St, Suite 10A").trim();

			sCity = ServerConfig.getInstance().getConfigValue("INV_CITY", "Anytown").trim();
			
			sState = ServerConfig.getInstance().getConfigValue("INV_STATE", "CA").trim();

			sZip = ServerConfig.getInstance().getConfigValue("INV_ZIP", "00000").trim();

			sCountry = ServerConfig.getInstance().getConfigValue("INV_COUNTRY", "USA").trim();
			
			sPhone = ServerConfig.getInstance().getConfigValue("INV_PHONE", "Phone: 123-456-7890").trim();

			sFax = ServerConfig.getInstance().getConfigValue("INV_FAX", "Fax: 123-456-0987").trim();

			sPolicy = ServerConfig.getInstance().getConfigValue("INV_POLICY", "").trim();
			
			String sLogoXPos = ServerConfig.getInstance().getConfigValue("INV_LOGOXPOS", "0").trim();
			
			String sLogoYPos = ServerConfig.getInstance().getConfigValue("INV_LOGOYPOS", "0").trim();
			
			String sCompanyXPos = ServerConfig.getInstance().getConfigValue("INV_COMPANYXPOS", "0").trim();
			
			String sCompanyYPos = ServerConfig.getInstance().getConfigValue("INV_COMPANYYPOS", "0").trim();

			try
			{
				// The four values are parsed in order, so a bad value keeps the offsets already
				// parsed before it. For example, a bad INV_LOGOYPOS leaves iLogoX set and the
				// other three at 0, and the invoice is still built.
				iLogoX = Integer.parseInt(sLogoXPos);
				iLogoY = Integer.parseInt(sLogoYPos);
				iCompX = Integer.parseInt(sCompanyXPos);
				iCompY = Integer.parseInt(sCompanyYPos);
			}
			catch (Exception e)
			{
				if(PLog.debugEnable)
				{
					String sError = "CreatePDFInoice(): Exception in converting company and logo position" ;
					sError += ", sLogoXPos=" + sLogoXPos +", sLogoYPos=" + sLogoYPos + ", sCompanyXPos=" + sCompanyXPos + ", sCompanyYPos=" + sCompanyYPos;

					PLog.log(e, "PDFUtil", sError);
				}
			}
		}
		catch (Exception e)
		{
			if(PLog.debugEnable)
				PLog.log(e, "PDFUtil", "CreatePDFInoice(): Exception in getting PDF config values.");

			// A failure while reading configuration returns before any file is created, so there
			// is nothing to delete.
			return null;
		}

		try
		{
			BaseFont bf = null;
			// Only "KOR" (any case) switches to the Korean CJK font. Any other language uses
			// Helvetica with CP1252, which cannot show characters outside that code page.
			if ("KOR".equalsIgnoreCase(sLanguage))
				bf = BaseFont.createFont( "HYGoThic-Medium","UniKS-UCS2-H", BaseFont.NOT_EMBEDDED);
			else
				bf = BaseFont.createFont( "Helvetica", BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			
			// One 9-point font is shared by every table cell on the invoice.
			Font f9 = new Font(bf, 9, Font.NORMAL, Color.black);
						    
			////////////////
			// PDF Print
				
			document = new Document(PageSize.LETTER, 30, 30, 50, 40);
			
			// fos is assigned inside the call so the finally block can close and delete the file
			// if anything later throws.
			PdfWriter pdfWriter = PdfWriter.getInstance(document,  fos = new FileOutputStream(sFullFile));
			pdfWriter.setPageEvent(new PdfHeaderFooterHelper());
			
			document.open();
			
			cb = pdfWriter.getDirectContent();

			Image jpeg = Image.getInstance(sCompanyLogo);
			jpeg.setAlignment(Image.RIGHT | Image.TEXTWRAP);
			
			// PDF coordinates start at the bottom left. With iLogoX=10 and iLogoY=20, the logo
			// sits at x=405, y=680. A larger Y offset moves the image down the page.
			jpeg.setAbsolutePosition(395+iLogoX, 800-(100+iLogoY));

			document.add(jpeg);

			code39 = new Barcode39();
			code39.setCode(holderInvoce.value.ID);
			
			// Renders the invoice ID as a Code 39 barcode with its human-readable text, placed at
			// a fixed spot next to the "INVOICE" title.
			image39 = code39.createImageWithBarcode(cb, null, null);			
			image39.setAbsolutePosition(140, 722);
			
			document.add(image39);

			// Text drawn on direct content does not advance the document's flow position. The
			// spacer table added later is what keeps flowing content from overlapping this header.
			cb.beginText();
			cb.setColorStroke(Color.black);			
			cb.setFontAndSize(bf, 20);
			cb.showTextAligned(PdfContentByte.ALIGN_LEFT, "INVOICE", 36, 740, 0);
			cb.setFontAndSize(bf, 12);
			
			// company address block, shifted by the configured offset
			cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sCompany, 370+iCompX, 800-(120+iCompY), 0);
			// Lines are 15 points apart. With iCompY=0, the company name is at y=680, the address
			// at 665, the city line at 650, the phone at 635 and the fax at 620.
			cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sAddr, 370+iCompX, 800-(135+iCompY), 0);
			cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sCity+", "+sState+" "+sZip+" "+sCountry, 370+iCompX, 800-(150+iCompY), 0);
			cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sPhone, 370+iCompX, 800-(165+iCompY), 0);
			cb.showTextAligned(PdfContentByte.ALIGN_LEFT, sFax, 370+iCompX, 800-(180+iCompY), 0);

			cb.endText();
			
			/////////////////
			// 1st table
			PdfPCell cellH = new PdfPCell();
			// The single cellH object is restyled and added again for each label and value.
			// Settings such as the right padding of 5 and the fixed height of 18 carry into every
			// later cell unless they are overwritten.
			cellH.setFixedHeight(18);
			cellH.setBorderColor(Color.gray);
						
			// invoice info
			float[] widths = new float[] { 0.5f, 1f };
			// Column ratio 0.5 to 1 on a locked 270-point width gives a 90-point label column and
			// a 180-point value column.
			tableB = new PdfPTable(widths);
			tableB.setTotalWidth(270);
			tableB.setLockedWidth(true);
			cellH.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			cellH.setGrayFill(0.8f);
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("INVOICE NO", f9));
			tableB.addCell(cellH);
						
			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellH.setPhrase(new Paragraph(" "+holderInvoce.value.ID, f9));
			tableB.addCell(cellH);
			
			// Invoice date
			
			cellH.setGrayFill(0.8f);
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("INVOICE DATE", f9));
			tableB.addCell(cellH);
						
			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);
			// The printed invoice date is the current date at generation time, not a date read
			// from the invoice record.
			cellH.setPhrase(new Paragraph(" "+PUtil.getCurDateStr(), f9));
			tableB.addCell(cellH);

			// Reference
			
			cellH.setGrayFill(0.8f);
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("REFERENCE NO", f9));
			tableB.addCell(cellH);
						
			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellH.setPhrase(new Paragraph(" "+holderInvoce.value.VAR1, f9));
			tableB.addCell(cellH);
			
			// Terms
			
			cellH.setGrayFill(0.8f);
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("TERMS", f9));
			tableB.addCell(cellH);
						
			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellH.setPhrase(new Paragraph(" "+holderInvoce.value.VAR2, f9));
			tableB.addCell(cellH);

			// Due date
			
			cellH.setGrayFill(0.8f);
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("DUE DATE", f9));
			tableB.addCell(cellH);
						
			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellH.setPhrase(new Paragraph(" "+holderInvoce.value.VAR3, f9));
			tableB.addCell(cellH);

			// Account no
			
			cellH.setGrayFill(0.8f);
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("ACCOUNT NO", f9));
			tableB.addCell(cellH);

			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);
			// PARAM1 is printed as stored, so an invoice without a customer shows " 0000000" or "
			// " here while the COMPANY row reads "Temporary customer".
			cellH.setPhrase(new Paragraph(" "+holderInvoce.value.PARAM1, f9));
			tableB.addCell(cellH);

			// Company
			cellH.setGrayFill(0.8f);				
			cellH.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cellH.setPaddingRight(5);
			cellH.setPhrase(new Paragraph("COMPANY ", f9));
			tableB.addCell(cellH);
						
			cellH.setGrayFill(1);
			cellH.setHorizontalAlignment(Element.ALIGN_LEFT);

			if (holderCustomer == null)
				cellH.setPhrase(new Paragraph(" Temporary customer", f9));
			else
				cellH.setPhrase(new Paragraph(" "+holderCustomer.value.NAME, f9));
			tableB.addCell(cellH);
			
			// Writes all rows at an absolute position, with the top-left corner at (37, 718),
			// directly onto the page, outside the document flow.
			tableB.writeSelectedRows(0, -1, 37, 718, cb);   
							
			//////////////
			// billto

			// Make a new 2-column table
			float[] widthsBill = new float[] { 1f, 1f };
			// Two equal columns over 538 points give 269 points each, one for billing and one for
			// shipping.
			tableBL = new PdfPTable(widthsBill);
			tableBL.setTotalWidth(538);
			tableBL.setLockedWidth(true);
			
			cellH.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellH.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			cellH.setGrayFill(0.8f);
			cellH.setPhrase(new Paragraph("BILLING ADDRESS", f9));
			tableBL.addCell(cellH);

			cellH.setGrayFill(0.8f);
			cellH.setPhrase(new Paragraph("SHIPPING ADDRESS", f9));
			tableBL.addCell(cellH);

			PdfPCell cell1 = new PdfPCell();
			cell1.setBorderColor(Color.gray);
			cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell1.setVerticalAlignment(Element.ALIGN_TOP);

			Phrase ph = null;			

			String sBillAddr = null;
			// Both conditions are checked: a "0000000" key or a skipped lookup both fall through
			// to the blank filler.
			if (!"0000000".equals(holderInvoce.value.PARAM2) && holderAddrBilling != null)
			{
				// A "0" in INTEGER0 is blanked in the fetched record itself, so a zero code prints
				// as nothing between the region text and TEXT1.
				if ("0".equals(holderAddrBilling.value.INTEGER0))
					holderAddrBilling.value.INTEGER0 = "";
					
				// Builds six lines: VAR0, VAR8, then "VAR9, TEXT0 INTEGER0 TEXT1", then phone VAR4
				// and fax VAR6. Each line starts with a space for a small left inset.
				sBillAddr = " " + holderAddrBilling.value.VAR0+ "\n" +
				" " + holderAddrBilling.value.VAR8 + "\n" +
				" " + holderAddrBilling.value.VAR9 + ", " + 
				holderAddrBilling.value.TEXT0 + " " +
				holderAddrBilling.value.INTEGER0 + " " +
				holderAddrBilling.value.TEXT1 + "\n" +
				" Phone: " + holderAddrBilling.value.VAR4 + "\n" +
				" Fax: " + holderAddrBilling.value.VAR6 + "\n ";
			}
			else
					sBillAddr = "\n\n\n\n\n ";
			
			// The blank filler has the same number of line breaks as a filled address, so the row
			// keeps a similar height when an address is absent.
			ph = new Phrase(sBillAddr, f9);    				
							
			cell1.setPhrase(ph);
			
			tableBL.addCell(cell1);
			
			// shipping
			
			String sShipAddr = null;
			
			ph = null;
			if (!"0000000".equals(holderInvoce.value.VAR0) && holderAddrShipping != null)
			{
				
				if ("0".equals(holderAddrShipping.value.INTEGER0))
					holderAddrShipping.value.INTEGER0 = "";
					
				sShipAddr = " " + holderAddrShipping.value.VAR0+ "\n" +
				" " + holderAddrShipping.value.VAR8 + "\n" +
				" " + holderAddrShipping.value.VAR9 + ", " + 
				holderAddrShipping.value.TEXT0 + " " +
				holderAddrShipping.value.INTEGER0 + " " +
				holderAddrShipping.value.TEXT1 + "\n" +
				" Phone: " + holderAddrShipping.value.VAR4 + "\n" +
				" Fax: " + holderAddrShipping.value.VAR6 + "\n ";
			}
			else
				sShipAddr = "\n\n\n\n\n ";
			
			// The same cell1 is reused for the shipping column, keeping its gray border and
			// top-left alignment.
			ph = new Paragraph(sShipAddr, f9); 
							
			cell1.setPhrase(ph);
			
			tableBL.addCell(cell1);
						
			// Placed at y=585, below the invoice info table, again as absolute content outside the
			// flow.
			tableBL.writeSelectedRows(0, -1, 37, 585, cb);
			
			// #Items table
			
			PdfPTable tableTmp = null;
			PdfPCell cellTmp = null;
			Phrase parTmp;

			// spacer that pushes the items table below the header area
			tableTmp = new PdfPTable(1);
			cellTmp = new PdfPCell();
			cellTmp.setBorder(Rectangle.NO_BORDER);
			// Two lines of a 118-point font make a tall invisible block. This pushes the flowing
			// item table down past the absolutely drawn header, logo and address tables on the
			// first page.
			parTmp = new Phrase(" \n \n", new Font(bf, 118, Font.NORMAL, Color.black));
			cellTmp.setPhrase(parTmp);
			tableTmp.addCell(cellTmp);
			
			document.add(tableTmp);
			

			// table with 6 columns
			float[] widthsP = new float[] { 0.7f, 
											2.3f, 
											5.5f, 
											1f, // qty
											2f,
											2f};					
			// The ratios add up to 13.5 over 538 points. For example, the description column gets
			// 5.5/13.5 of the width, about 219 points, and the number column about 28.
			table = new PdfPTable(widthsP);
	        table.setTotalWidth(538);
			table.setLockedWidth(true);
				        
			// actual detail table header
			table.setHeaderRows(1);
			// This fixed height of 15 stays on the shared cell for every item row added below, so
			// a long description is limited to one line's height.
			PdfPCell cell = new PdfPCell();
			cell.setBorderColor(Color.gray);
			cell.setFixedHeight(15);
			
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			// Column No
			cell.setGrayFill(0.8f);
			cell.setPhrase(new Paragraph("No", f9));
			table.addCell(cell);
          
			// Column Item
			cell.setPhrase(new Paragraph("Item (Tax)", f9));
			table.addCell(cell);
		                             
			// Column description
			cell.setPhrase(new Paragraph("Description", f9));
			table.addCell(cell);
	                			                                 			                    
			// Column Qty
			cell.setPhrase(new Paragraph("Qty", f9));
			table.addCell(cell);

			// Column price
			cell.setPhrase(new Paragraph("Price", f9));
			table.addCell(cell);

			// Column total
			cell.setPhrase(new Paragraph("Amount", f9));
			table.addCell(cell);

			///////////////////
			// item detail	 
			 
			int iCount = 1;
			// Running line number. It is never reset between fetched pages, so numbering continues
			// across them.
			int iNo = 0;
			// Reset for each item, and assigned only when its EMAILTO splits into at least five
			// fields.
			String sTaxable = ""; 
			String sAltDesc = "";
			
			HP_ItemInfoArrHolder holderItem = new HP_ItemInfoArrHolder();
	
			int iPCnt = 1;
			// Rows are requested 100 at a time, with iPCnt as the 1-based page number passed to
			// the list call.
			int iPage = 100;
			while (true)
			{			
				// Items are looked up by the invoice's TEXT1 value in the "name" column, and the
				// holder's array is refilled on each call.
				iCount = ORBUtil.getInstance().GetInvItemListByNameKeyCol("invoiceitems", "B", holderInvoce.value.TEXT1, "name", iPCnt, iPage, holderItem);
				
				if (iCount < 0)
				{					
					// Returning from inside the try still runs the finally block. The document is
					// non-null there, so the partly written file is closed and deleted.
					return null;
				}
				
				for(int i=0; i<iCount; i++)
				{
					String sDesc = "";
					sTaxable = "";
					sAltDesc = "";
		
					// EMAILTO holds '|' separated fields
					String[] oArr;
		
					holderItem.value[i].EMAILTO = holderItem.value[i].EMAILTO.trim();
					// Only a value containing '|' is split. A non-empty value without '|' leaves
					// the description and alternate description empty and the tax flag off.
					if (holderItem.value[i].EMAILTO != null && !holderItem.value[i].EMAILTO.equals("") && holderItem.value[i].EMAILTO.indexOf("|") != -1)
					{
						// At least five '|' fields are needed. Field 0 is the plain description,
						// field 3 the tax flag and field 4 the alternate description;
						// "Desk|x|y|Y|Oak desk" gives sDesc "Desk", sTaxable "Y", sAltDesc "Oak
						// desk".
						oArr = PUtil.ExtractItem(holderItem.value[i].EMAILTO, "|");
						
						// A value with four or fewer fields is ignored, and the item prints with
						// an empty description and no tax mark.
						if (oArr.length > 4)
						{		
							sDesc = oArr[0];
							sTaxable = oArr[3];
							sAltDesc = oArr[4];
						}
					}
		
					iNo++;
							
					// no
					cell.setGrayFill(1);				
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setPhrase(new Phrase(iNo+"", f9));
					cell.setPaddingRight(3);
					table.addCell(cell);
		                          
					// ITEM
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					// Only an exact "Y" in field 3 appends " (T)". For example, item "A100" with a
					// taxable flag prints "A100 (T)".
					cell.setPhrase(new Phrase(holderItem.value[i].PARAM1+(sTaxable.equals("Y")?" (T)":""), f9));
					
					table.addCell(cell);		                                           
	        
					// Description
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					// The invoice's INTEGER1 chooses the description: "1" prints the alternate
					// text (field 4), and anything else prints field 0.
					if ("1".equals(holderInvoce.value.INTEGER1))
						cell.setPhrase(new Phrase(sAltDesc, f9));
					else
						cell.setPhrase(new Phrase(sDesc, f9));
					
					table.addCell(cell);                                  
	     			
					// Qty
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					// Quantity, price and amount are printed as the stored strings without
					// reformatting, unlike the totals below, which go through fmt.
					cell.setPhrase(new Phrase(holderItem.value[i].VAR4, f9));
					cell.setPaddingRight(3);
					table.addCell(cell);
						
					// Price
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setPhrase(new Phrase(holderItem.value[i].VAR3, f9));
					cell.setPaddingRight(3);
					table.addCell(cell);
	                                               
					// Amount
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cell.setPhrase(new Phrase(holderItem.value[i].VAR5, f9));	
					cell.setPaddingRight(3);
					table.addCell(cell);	                                  
				}
				
				// A short page ends the loop. With 250 items, pages return 100, 100 and 50. With
				// exactly 200 items, a third call returns 0, and the loop stops after adding no
				// rows.
				if (iCount < iPage)
					break;
				
				iPCnt++;
			}
			
			// comment
			PdfPTable tableC = new PdfPTable(1);
			// The comment is wrapped in a borderless one-cell table, so the outer cell can carry
			// the gray border while spanning columns.
			PdfPCell cellC = new PdfPCell();
			cellC.setBorder(Rectangle.NO_BORDER);
			cellC.setHorizontalAlignment(Element.ALIGN_LEFT);
			cellC.setVerticalAlignment(Element.ALIGN_TOP);
			cellC.setPhrase(new Paragraph("Comment:  " + holderInvoce.value.CONTENTS, f9));
			
			tableC.addCell(cellC);
			
			PdfPCell c = new PdfPCell(tableC);
			c.setBorderColor(Color.gray);

			// Spanning the first four columns leaves columns five and six of the same row for the
			// total labels and their values, which keeps the 6-column grid aligned.
			c.setColspan(4);
			table.addCell(c);
			
			// total
			tableTmp = new PdfPTable(1);
			// The three labels are stacked as three rows of a one-column nested table, which then
			// fills column five.
			c.setHorizontalAlignment(Element.ALIGN_RIGHT);
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setFixedHeight(18);
			c.setPaddingRight(3);
			c.setPhrase(new Paragraph("Sub Total", f9));
			tableTmp.addCell(c);
			
			c.setPhrase(new Paragraph("Tax Amount", f9));
			tableTmp.addCell(c);
				
			c.setPhrase(new Paragraph("Grand Total", f9));
			tableTmp.addCell(c);

			// A fresh wrapper cell holds the label table, so the comment cell built earlier is not
			// changed once added.
			c = new PdfPCell(tableTmp);
			c.setBorderColor(Color.gray);
			table.addCell(c);

			// value
			tableBV = new PdfPTable(1);
			// The values go in a nested table as well, giving one value per label in column six,
			// in the same order.
			c.setHorizontalAlignment(Element.ALIGN_RIGHT);
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setFixedHeight(18);
			c.setPaddingRight(3);
			// VAR7, VAR9 and TEXT0 hold the sub total, tax and grand total as numeric strings.
			// "1234.5" becomes "$1,234.50". Text that does not parse throws, and the catch returns
			// null and removes the file.
			c.setPhrase(new Paragraph(fmt.format(Double.parseDouble(holderInvoce.value.VAR7)), f9));
			tableBV.addCell(c);
			
			c.setPhrase(new Paragraph(fmt.format(Double.parseDouble(holderInvoce.value.VAR9)), f9));
			tableBV.addCell(c);
				
			c.setPhrase(new Paragraph(fmt.format(Double.parseDouble(holderInvoce.value.TEXT0)), f9));
			tableBV.addCell(c);

			c = new PdfPCell(tableBV);
			
			c.setBorderColor(Color.gray);
			table.addCell(c);
			
			// footer
			c = new PdfPCell();
			// Spans all six columns, so the borderless policy text runs across the full table
			// width at the end of the table.
			c.setColspan(6);
			c.setBorder(Rectangle.NO_BORDER);
			
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setVerticalAlignment(Element.ALIGN_MIDDLE);
			c.setPhrase(new Paragraph(sPolicy, f9));
			table.addCell(c);


			/////////////////////
			// final write
			document.add(table);

			// page end
			document.close();
			// Setting document to null marks success, so the finally block leaves the closed file
			// in place.
			document = null;
		}
		catch (Exception e)
		{
			// Any exception from font creation, image loading, lookups or parsing ends here with a
			// null result.
			sRet = null;
			
			if(PLog.debugEnable)
				PLog.log(e, "PDFUtil", "CreatePDFInoice(): Exception while process downloading.");			
		}
		finally
		{
			// A document still open here was given up on: its file is closed and removed
			if (document != null && fos != null)
			{
				try { fos.close(); } catch (Exception e) { }
				// The stream is closed before the delete so the partial file can be removed. No
				// cleanup happens if the stream was never opened.
				new File(sFullFile).delete();
			}
		}
				
		if(PLog.debugEnable)
			PLog.log("PDFUtil", "CreatePDFInoice(): sRet="+sRet);	
							
		// Returns the file name relative to sPath, not sFullFile. The caller must prepend the
		// directory itself.
		return sRet;
	}
	
	
	/** 
	 * Create PDF inventory stock report
	 * 
	 * @param sPath			: output directory
	 * @param sUID			: user unique id
	 * @return 				: file name, otherwise null 
	 */	
	public static String CreatePDFInvItemRep(String sPath, String sUID)
	{
		// Follows the same contract as the invoice builder: the bare file name on success, null on
		// any failure.
		String sRet = null;
		
		String sFile = null;
		String sSTime = PUtil.getLocalTime();
		// Example: time "120000" and user "u7" give "rep.invitems.120000.u7.pdf".
		sFile = "rep.invitems." + sSTime + "." + sUID + ".pdf";
		sRet = sFile;
		String sFullFile = sPath + "/" + sFile;
		
		DecimalFormat fmt = new DecimalFormat("$#,##0.00");
		// Counts are formatted with grouping and no decimals: 1500 prints as "1,500".
		DecimalFormat fmtQty = new DecimalFormat("#,##0");

		Document document = null;
		FileOutputStream fos = null;

        PdfPTable table = null;
        PdfContentByte cb = null;
        Barcode128 code128 = null;
        Image image128 = null;

		String sLanguage;
		try
		{
			// LANGUAGE is the only setting this report reads, and it decides the font as in the
			// invoice.
			sLanguage = ServerConfig.getInstance().getConfigValue("LANGUAGE", "ENG").trim();
		}
		catch (Exception e)
		{
			if(PLog.debugEnable)
				PLog.log(e, "PDFUtil", "CreatePDFInvItemRep(): Exception in getting PDF config values.");

			return null;
		}
		
		try
		{
			BaseFont bf = null;
			if ("KOR".equalsIgnoreCase(sLanguage))
				bf = BaseFont.createFont( "HYGoThic-Medium","UniKS-UCS2-H", BaseFont.NOT_EMBEDDED);
			else
				bf = BaseFont.createFont( "Helvetica", BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			
			Font f7 = new Font(bf, 7, Font.NORMAL, Color.black);
			
			Font f7b = new Font(bf, 7, Font.BOLD, Color.black);
						    
			////////////////
			// PDF Print
				
			document = new Document(PageSize.LETTER, 10, 10, 40, 40);
			// The narrow side margins of 10 points leave room for the wide 8-column table.
			PdfWriter pdfWriter = PdfWriter.getInstance(document,  fos = new FileOutputStream(sFullFile));
			pdfWriter.setPageEvent(new PdfHeaderFooterHelper());
			
			document.open();
			
			cb = pdfWriter.getDirectContent();

			
			cb.beginText();
			cb.setColorStroke(Color.black);			
			cb.setFontAndSize(bf, 20);
			// The title is centered on x=300 and the timestamp is right-aligned at x=607 on the
			// same baseline. Both are absolute and do not move the flow.
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "INVENTORY STOCK REPORT", 300, 745, 0);
			cb.setFontAndSize(bf, 11);
			cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, "[" + PUtil.getCurDateTimeStr() + "]", 607, 745, 0);
			
			cb.endText();

			// spacer below the title
			PdfPTable tableTmp = null;
			PdfPCell cellTmp = null;
			Phrase parTmp;

			tableTmp = new PdfPTable(1);
			cellTmp = new PdfPCell();
			cellTmp.setBorder(Rectangle.NO_BORDER);
			// The spacer is a 10-point block this time, only enough to drop the table below the
			// title text.
			parTmp = new Phrase(" \n \n", new Font(bf, 10, Font.NORMAL, Color.black));
			cellTmp.setPhrase(parTmp);
			tableTmp.addCell(cellTmp);
			
			document.add(tableTmp);
			
			// table with 8 columns
			float[] widthsP = new float[] { 0.8f, //id
											4.1f, //item
											1.8f, //serial
											1.6f, //mfg serial
											0.7f, //unit
											1.4f, //price
											1.0f, //count
											1.8f}; //barcode
			// Eight ratio columns over a locked 600 points. The item name column (4.1) gets the
			// most room and the unit column (0.7) the least.
			table = new PdfPTable(widthsP);
	        table.setTotalWidth(600);
			table.setLockedWidth(true);
				        
			// actual detail table header
			table.setHeaderRows(1);
			PdfPCell cell = new PdfPCell();
			// The header row uses height 18. The row loop resets the shared cell to 15 before each
			// item.
			cell.setFixedHeight(18);
			
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
			
			// Column ID
			cell.setGrayFill(0.8f);
			cell.setPhrase(new Paragraph("ID", f7b));
			table.addCell(cell);
          
			// Column Item
			cell.setPhrase(new Paragraph("ITEM", f7b));
			table.addCell(cell);
	                			                                 
			// Column serial no
			cell.setPhrase(new Paragraph("SERIAL", f7b));
			table.addCell(cell);
			
			// mfg serial
			cell.setPhrase(new Paragraph("MFG.SERIAL", f7b));
			table.addCell(cell);
			
			// Column unit
			cell.setPhrase(new Paragraph("UNIT", f7b));
			table.addCell(cell);
	                			                                 
			// Column Price
			cell.setPhrase(new Paragraph("PRICE", f7b));
			table.addCell(cell);

			// Column count
			cell.setPhrase(new Paragraph("COUNT", f7b));
			table.addCell(cell);
			
			// Column barcode
			cell.setPhrase(new Paragraph("BARCODE", f7b));
			table.addCell(cell);

			///////////////////
			// item detail	 
			 
			int iCount = 1;

			HP_ItemInfoArrHolder holderItem = new HP_ItemInfoArrHolder();
			int iPCnt = 1;
			int iPage = 100;
			while (true)
			{
				// Every "invitems" record is listed, ordered or keyed by "id", 100 per call. The
				// holder is refilled each time.
				iCount = ORBUtil.getInstance().GetItemListByInfoName("invitems", "B", "id", iPCnt, iPage, holderItem);
				
				if (iCount < 0)
				{					
					// As in the invoice, this return still goes through the finally block, which
					// deletes the partial file.
					return null;
				}
				
				for(int i=0; i<iCount; i++)
				{	                      
					
					cell.setFixedHeight(15);
					
					// ID
					cell.setGrayFill(1);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setPhrase(new Phrase(holderItem.value[i].ID, f7));
					table.addCell(cell);
                     
					// ITEM NAME
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setPhrase(new Phrase(holderItem.value[i].TEXT0, f7));
					table.addCell(cell);
					
					// Serial no, allow wrapping
					cell.setNoWrap(false);
					
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					// PARAM1 fills the SERIAL column and PARAM2 the MFG.SERIAL column. PARAM2 is
					// also the value encoded as a barcode below.
					cell.setPhrase(new Phrase(holderItem.value[i].PARAM1, f7));
					table.addCell(cell);
					
					// mfg serial
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setPhrase(new Phrase(holderItem.value[i].PARAM2, f7));
					table.addCell(cell);

					// unit code
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell.setPhrase(new Phrase(holderItem.value[i].VAR1, f7));
					table.addCell(cell);
			                                  
					// Price
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					// FLOAT0 is parsed as a double and shown as money. For example, "19.9" becomes
					// "$19.90". Unparseable text aborts the whole report.
					cell.setPhrase(new Phrase(fmt.format(Double.parseDouble(holderItem.value[i].FLOAT0)), f7));
					table.addCell(cell);
                                  
					// Count
					cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
					// INTEGER0 is parsed through Double so a value like "12.0" is also accepted.
					// It is then rounded by the pattern, so 1499.6 prints as "1,500".
					cell.setPhrase(new Phrase(fmtQty.format(Double.parseDouble(holderItem.value[i].INTEGER0)), f7));
					table.addCell(cell);                     
					
					// barcode
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					// These paddings stay on the shared cell, so from the second row on every text
					// cell also has 3 points of left and right padding.
					cell.setPaddingLeft(3);
					cell.setPaddingRight(3);
										
                    // An empty PARAM2 gets a blank cell so the row still has all eight cells.
                    if (holderItem.value[i].PARAM2.length() < 1)
                    {
                    	cell.setPhrase(new Phrase("", f7));
                    	table.addCell(cell);
                    }
                    else
                    {
						// Code 128 with guard bars encodes the PARAM2 string.
						code128 = new Barcode128();
						code128.setGuardBars(true);
						code128.setCode(holderItem.value[i].PARAM2);
		
						// The barcode is drawn as a black-on-white AWT image and converted to a
						// PDF image. The quality argument 1 is passed through to iText.
						image128 = Image.getInstance(cb, code128.createAwtImage(Color.black, Color.white),1);			
	
						PdfPCell cellE;
						// barcode image cell
						cellE = new PdfPCell();
						// A separate cell is used because setting an image on the shared cell
						// would carry it into later rows. The image is fitted within the fixed
						// 15-point height.
						cellE.setFixedHeight(15);
						
						cellE.setHorizontalAlignment(Element.ALIGN_CENTER);
						cellE.setVerticalAlignment(Element.ALIGN_MIDDLE);			
						
						cellE.setImage(image128);
					
						table.addCell(cellE);			
                    }
				}

				// Stops on the first page shorter than 100 rows, as in the invoice loop.
				if (iCount < iPage)
					break;
				
				iPCnt++;
			}
						
			/////////////////////
			// final write
			document.add(table);

			// page end
			document.close();
			// Marks success so the finally block does not delete the finished file.
			document = null;
		}
		catch (Exception e)
		{
			// Clearing sRet makes a rendering failure indistinguishable from a lookup failure for
			// the caller: both return null.
			sRet = null;
			
			if(PLog.debugEnable)
				PLog.log(e, "PDFUtil", "CreatePDFInvItemRep(): Exception while process downloading.");			
		}
		finally
		{
			// A document still open here was given up on: its file is closed and removed
			if (document != null && fos != null)
			{
				// Closing and deleting runs only for a document that was opened but not finished,
				// so no half-written report stays in sPath.
				try { fos.close(); } catch (Exception e) { }
				new File(sFullFile).delete();
			}
		}
				
		if(PLog.debugEnable)
			PLog.log("PDFUtil", "CreatePDFInvItemRep(): sRet="+sRet);	
							
		// The name is relative to sPath, like the invoice result.
		return sRet;
	}

}
