/*
 * Draws a footer on each page of an iText PDF: a gray-ruled company line and a "Page N of M"
 * label. onOpenDocument must run first, since it builds the font, the one-cell company table, a
 * translucent graphics state and a blank template. onEndPage draws the table and the "Page N of "
 * text, then places that same template after the text on every page. onCloseDocument writes the
 * page total into the template only at the end, so every page shows the final count even though it
 * is unknown while pages are written.
 */
package com.quatavel;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

/**
 * PDF Header/Footer Handler Class
 */
final class PdfHeaderFooterHelper extends PdfPageEventHelper {
	
	private PdfGState gState;
	/**
	 * One template is shared by all page footers, so text written into it at close appears on
	 * every page.
	 */
	private PdfTemplate totalPageTemplate;
	private PdfPTable companyLineTable; // company line at the page bottom

	private BaseFont baseFont;
	private Font font;
	
	@Override
	public final void onOpenDocument( final PdfWriter writer, final Document document ) {
		
		try {

			// These defaults are used when the configuration cannot be read.
			String language = "ENG";
			String company = "QUATAVEL";
			try {
				final ServerConfig serverConfig = ServerConfig.getInstance();
				language = serverConfig.getConfigValue( "LANGUAGE", "ENG" ).trim();
				company = serverConfig.getConfigValue( "INV_COMPANY", "QUATAVEL" ).trim();
			} catch ( Exception e ) {
				if ( PLog.debugEnable ) PLog.log( e, "PDFUtil", "onOpenDocument(): Exception in getting PDF config values." );
				// The page events rely on the fonts, table and template set below, so the setup
				// goes on with the default language and company.
			}

			// prepare fonts for Korean-supports
			this.baseFont = null;
			// Matching ignores case, so "kor" also picks the Korean CJK font; any other language
			// uses Helvetica with CP1252, and neither font is embedded.
			if ( "KOR".equalsIgnoreCase( language ) ) {
				baseFont = BaseFont.createFont( "HYGoThic-Medium", "UniKS-UCS2-H", BaseFont.NOT_EMBEDDED );
			} else {
				this.baseFont = BaseFont.createFont( "Helvetica", BaseFont.CP1252, BaseFont.NOT_EMBEDDED );
			}
			font = new Font( baseFont, 10, Font.NORMAL, Color.black );

			// initialize company line table
			final float[] widths = { 1f, 1f };
			// The single cell spans both columns, so the company name takes the full width.
			this.companyLineTable = new PdfPTable( widths ); // two equal widths
			
			// build company line
			PdfPCell cell;
			cell = new PdfPCell();
			cell.setBorderColor( Color.gray );
			cell.setColspan( 2 );
			// Only the top border is drawn, which gives a gray rule above the company name.
			cell.setBorder( Rectangle.TOP );
			cell.setHorizontalAlignment( Element.ALIGN_LEFT );
			cell.setPhrase( new Paragraph( company, font ) );
			this.companyLineTable.addCell( cell );
			
			gState = new PdfGState(); 
			gState.setFillOpacity( 0.3f ); 
			gState.setStrokeOpacity( 0.3f ); 

			// placeholder for the total page count, filled in when the document closes
			this.totalPageTemplate = writer.getDirectContent().createTemplate( 100, 100 );
			// The box extends to -20 so glyph parts left of or below the origin are not clipped.
			this.totalPageTemplate.setBoundingBox( new Rectangle( -20, -20, 100, 100 ) );
			
		} catch ( Exception e ) {
			// Checked exceptions such as a font creation failure are wrapped as unchecked because
			// the overridden method cannot throw them.
			throw new ExceptionConverter( e );
		}
	}
	
	@Override
	public final void onStartPage( final PdfWriter writer, final Document document ) {
	}
	
	@Override
	public final void onEndPage( final PdfWriter writer, final Document document ) {

		// add company line
		final PdfContentByte cb = writer.getDirectContent();
		cb.saveState();
		// The width is set on each page to the text area width, which absolute row writing needs;
		// rows 0 to -1 mean all rows, with the top at y=32.
		this.companyLineTable.setTotalWidth( document.right() - document.left() );
		this.companyLineTable.writeSelectedRows( 0, -1, document.left(), 32, cb ); 
				
		// Write "Page N of"
		final String text = "Page " + writer.getPageNumber() + " of ";
		// The baseline sits 20 points up, below the company line drawn from y=32.
		final float textBase = 20;
		final float textSize = this.baseFont.getWidthPoint( text, 10 );
		final float digitSize = this.baseFont.getWidthPoint( "0", 10 );

		cb.beginText();
		cb.setFontAndSize( this.baseFont, 10 );
		// Room for three digits is kept at the right margin: if a digit is 5 points wide, the text
		// ends 15 points before the margin, where the template is then placed.
		cb.setTextMatrix( document.right() - textSize - ( 3 * digitSize ), textBase );
		cb.showText( text );
		cb.endText();

		// Add the total page count template
		cb.addTemplate( this.totalPageTemplate, document.right() - ( 3 * digitSize ), textBase );
		 
		cb.restoreState();
	}
	
	@Override
	public final void onCloseDocument( final PdfWriter writer, final Document document ) {
		
		this.totalPageTemplate.beginText();
		this.totalPageTemplate.setFontAndSize( this.baseFont, 10 );
		this.totalPageTemplate.setTextMatrix( 0, 0 );
		// The writer's page number at close is one past the last page, so one is subtracted.
		this.totalPageTemplate.showText( "" + ( writer.getPageNumber() - 1 ) );
		this.totalPageTemplate.endText();
	}
}
