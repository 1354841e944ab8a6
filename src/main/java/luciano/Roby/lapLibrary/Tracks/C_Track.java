/*
 * Holds one track's settings and moves them to and from XML: a name, three intermediate lines each
 * with an X/Y position and an orientation, damper values, a minimum lap duration, and the finish
 * line's width and coordinates. saveToFile writes them as child elements of one <track> tag.
 * loadFromNode or loadFromElement read them back by the same tag names through C_XMLParserSupport,
 * so renaming a tag on one side breaks the round trip. The default name comes from the
 * id_nnessuna_pista string resource, and C_TracksStore compares names against it when counting
 * loaded tracks.
 */
package luciano.Roby.lapLibrary.Tracks;

import android.content.Context;

import java.io.IOException;

import luciano.Roby.lapLibrary.R;
import luciano.Roby.lapLibrary.XMLParserSupport.C_XMLParserSupport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class C_Track {
//
// private
//		
	private Context m_Context;
	private String m_Name;
	/**
	 * Every intermediate accessor indexes this array from 0 to 2. It starts with null slots, which
	 * the constructor fills.
	 */
	private C_Coordinate [] m_IntermediatePosition = new C_Coordinate[3];
	/**
	 * One orientation per intermediate line, using the same 0 to 2 index as the positions.
	 */
	private double [] m_IntermediateOrientation = new double[3];
// public
	public int m_FrontCompression;
	public int m_FrontExtension;
	public int m_RearFastCompression;
	public int m_RearSlowCompression;
	public int m_RearExtension;
	/**
	 * The constructor sets this to 30 (seconds, per its comment), but clearContent sets it to 0.
	 */
	public int m_MinLapDuration;
	public int m_FinishLineWidth;
	/**
	 * Neither the constructor nor clearContent sets the finish line coordinates. They start at 0.0
	 * and change only through loading or direct assignment.
	 */
	public double m_FinishLineLatitude;
	public double m_FinishLineLongitude;
// constant	
	public final String k_FileName = "TrackStore.dat";
//	
// internal
// to keep best lap number
	private int m_BestLap; 
//
// unit methods
//
// public
//
	public C_Track(Context i_Context) {
		// initialize private variable
		// context
		m_Context = i_Context;
		// name
		m_Name = m_Context.getString(R.string.id_nnessuna_pista);
		// coordinate
		m_IntermediatePosition[0] = new C_Coordinate();
		// Every slot needs an object before the intermediateX and intermediateY calls below, which
		// would otherwise dereference null.
		m_IntermediatePosition[1] = new C_Coordinate();
		m_IntermediatePosition[2] = new C_Coordinate();
		// A new C_Coordinate already holds 0.0, so these calls only make the starting state
		// explicit.
		intermediateX(0, 0.0);
		intermediateY(0, 0.0);
		intermediateOrientation(0, 0.0);
		intermediateX(1, 0.0);
		intermediateY(1, 0.0);
		intermediateOrientation(1, 0.0);
		intermediateX(2, 0.0);
		intermediateY(2, 0.0);
		intermediateOrientation(2, 0.0);
		// dampers setting
		m_FrontCompression = 0;
		m_FrontExtension = 0;
		m_RearFastCompression = 0;
		m_RearSlowCompression = 0;
		m_RearExtension = 0;
		// ------------------
		m_MinLapDuration = (1 * 30); // default 30 seconds
		// finish line
		m_FinishLineWidth = 10; // meters
		// best lap
		m_BestLap = 0;
	}


	/**
	 * Resets the track for reuse. Unlike the constructor, it sets m_MinLapDuration to 0 and leaves
	 * m_BestLap and the finish line coordinates unchanged.
	 */
	public void clearContent() {
		// name
		m_Name = m_Context.getString(R.string.id_nnessuna_pista);
		// coordinate
		intermediateX(0, 0.0);
		intermediateY(0, 0.0);
		intermediateOrientation(0, 0.0);
		intermediateX(1, 0.0);
		intermediateY(1, 0.0);
		intermediateOrientation(1, 0.0);
		intermediateX(2, 0.0);
		intermediateY(2, 0.0);
		intermediateOrientation(2, 0.0);
		// dampers setting
		m_FrontCompression = 0;
		m_FrontExtension = 0;
		m_RearFastCompression = 0;
		m_RearSlowCompression = 0;
		m_RearExtension = 0;
		// ------------------
		m_MinLapDuration = 0;
		// finish line
		m_FinishLineWidth = 10; // meters
	}

	/**
	 * The cast assumes the node is an element, and any other node kind throws ClassCastException.
	 * The method has no false result and returns true whenever it completes.
	 */
	public Boolean loadFromNode(Node i_Node) {
		// get track element
		Element lv_TrackTag = (Element) i_Node;
		// fill up the object
		Name(C_XMLParserSupport.getTextFromElement(lv_TrackTag, "name"));
		// Values are read in a different order from the one saveToFile writes, which is harmless
		// because each value is looked up by tag name.
		intermediateX(0, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "x0"));
		intermediateX(1, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "x1"));
		intermediateX(2, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "x2"));
		intermediateY(0, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "y0"));
		intermediateY(1, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "y1"));
		intermediateY(2, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "y2"));
		intermediateOrientation(0, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "o0"));
		intermediateOrientation(1, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "o1"));
		intermediateOrientation(2, C_XMLParserSupport.getDoubleFromElement(lv_TrackTag, "o2"));
		// dampers setting
		m_FrontCompression = C_XMLParserSupport.getIntFromElement(lv_TrackTag, "FrontComp");
		m_FrontExtension = C_XMLParserSupport.getIntFromElement(lv_TrackTag, "FrontExt");
		m_RearFastCompression = C_XMLParserSupport.getIntFromElement(lv_TrackTag, "RearFastComp");
		m_RearSlowCompression = C_XMLParserSupport.getIntFromElement(lv_TrackTag, "RearSlowComp");
		m_RearExtension = C_XMLParserSupport.getIntFromElement(lv_TrackTag, "RearExt");
		// ------------------
		m_MinLapDuration = C_XMLParserSupport.getIntFromElement(lv_TrackTag, "MinLapDuration");
		// finish line
		m_FinishLineWidth =  C_XMLParserSupport.getIntFromElement(lv_TrackTag, "FinishLineWidth"); // meters
		// The finish line coordinates are read with getDoubleValue rather than
		// getDoubleFromElement, the helper loadFromElement uses for its double values.
		m_FinishLineLatitude = C_XMLParserSupport.getDoubleValue(lv_TrackTag, "FinishLineLatitude");
		m_FinishLineLongitude = C_XMLParserSupport.getDoubleValue(lv_TrackTag, "FinishLineLongitude");
		// return result
		return(true);
	}

	/**
	 * Reads the same tags as loadFromNode directly from an Element. It uses getTextValue and
	 * getDoubleValue for the name and line values and getIntFromElement for the integers, and it
	 * also returns true whenever it completes.
	 */
	public Boolean loadFromElement(Element i_Element) {
		// fill up the object
		Name(C_XMLParserSupport.getTextValue(i_Element, "name"));
		intermediateX(0, C_XMLParserSupport.getDoubleValue(i_Element, "x0"));
		intermediateY(0, C_XMLParserSupport.getDoubleValue(i_Element, "y0"));
		intermediateOrientation(0, C_XMLParserSupport.getDoubleValue(i_Element, "o0"));
		intermediateX(1, C_XMLParserSupport.getDoubleValue(i_Element, "x1"));
		intermediateY(1, C_XMLParserSupport.getDoubleValue(i_Element, "y1"));
		intermediateOrientation(1, C_XMLParserSupport.getDoubleValue(i_Element, "o1"));
		intermediateX(2, C_XMLParserSupport.getDoubleValue(i_Element, "x2"));
		intermediateY(2, C_XMLParserSupport.getDoubleValue(i_Element, "y2"));
		intermediateOrientation(2, C_XMLParserSupport.getDoubleValue(i_Element, "o2"));
		// dampers setting
		m_FrontCompression = C_XMLParserSupport.getIntFromElement(i_Element, "FrontComp");
		m_FrontExtension = C_XMLParserSupport.getIntFromElement(i_Element, "FrontExt");
		m_RearFastCompression = C_XMLParserSupport.getIntFromElement(i_Element, "RearFastComp");
		m_RearSlowCompression = C_XMLParserSupport.getIntFromElement(i_Element, "RearSlowComp");
		m_RearExtension = C_XMLParserSupport.getIntFromElement(i_Element, "RearExt");
		// ------------------
		m_MinLapDuration = C_XMLParserSupport.getIntFromElement(i_Element, "MinLapDuration");
		// finish line
		m_FinishLineWidth =  C_XMLParserSupport.getIntFromElement(i_Element, "FinishLineWidth"); // meters
		m_FinishLineLatitude = C_XMLParserSupport.getDoubleValue(i_Element, "FinishLineLatitude");
		m_FinishLineLongitude = C_XMLParserSupport.getDoubleValue(i_Element, "FinishLineLongitude");
		// return result
		return(true);
	}

	/**
	 * Appends one <track> element to a serializer whose output and document the caller has already
	 * set up, as C_TracksStore.saveToFile does. Only an IOException yields false, and any tags
	 * opened before the failure are left unclosed.
	 */
	public Boolean saveToFile(XmlSerializer lv_serializer) {
		try {
			// open tag track
			lv_serializer.startTag(null, "track");
			// track name
			lv_serializer.startTag(null, "name");
			// The name is written as text, so the serializer escapes any markup characters it
			// contains.
			lv_serializer.text(m_Name);
			lv_serializer.endTag(null, "name");
			// intermediate lines
			lv_serializer.startTag(null, "x0");
			// Numbers are written by string concatenation, which gives Java's standard form, such
			// as 0.0 for a double and 30 for an int. The loaders parse that form back.
			lv_serializer.text(""+ m_IntermediatePosition[0].X());
			lv_serializer.endTag(null, "x0");
			lv_serializer.startTag(null, "y0");
			lv_serializer.text("" + m_IntermediatePosition[0].Y());
			lv_serializer.endTag(null, "y0");
			lv_serializer.startTag(null, "o0");
			lv_serializer.text("" + m_IntermediateOrientation[0]);
			lv_serializer.endTag(null, "o0");
   		   	// The second and third lines repeat the x, y, o pattern, with suffixes matching their
   		   	// array index.
   		   	lv_serializer.startTag(null, "x1");
			lv_serializer.text("" + m_IntermediatePosition[1].X());
			lv_serializer.endTag(null, "x1");
			lv_serializer.startTag(null, "y1");
			lv_serializer.text("" + m_IntermediatePosition[1].Y());
			lv_serializer.endTag(null, "y1");
			lv_serializer.startTag(null, "o1");
			lv_serializer.text("" + m_IntermediateOrientation[1]);
			lv_serializer.endTag(null, "o1");
   		   	lv_serializer.startTag(null, "x2");
			lv_serializer.text("" + m_IntermediatePosition[2].X());
			lv_serializer.endTag(null, "x2");
			lv_serializer.startTag(null, "y2");
			lv_serializer.text("" + m_IntermediatePosition[2].Y());
			lv_serializer.endTag(null, "y2");
			lv_serializer.startTag(null, "o2");
			lv_serializer.text("" + m_IntermediateOrientation[2]);
			lv_serializer.endTag(null, "o2");
			// dampers setting
			lv_serializer.startTag(null, "FrontComp");
			lv_serializer.text("" + m_FrontCompression);
			lv_serializer.endTag(null, "FrontComp");
			lv_serializer.startTag(null, "FrontExt");
			lv_serializer.text("" + m_FrontExtension);
			lv_serializer.endTag(null, "FrontExt");
			lv_serializer.startTag(null, "RearFastComp");
			lv_serializer.text("" + m_RearFastCompression);
			lv_serializer.endTag(null, "RearFastComp");
			lv_serializer.startTag(null, "RearSlowComp");
			lv_serializer.text("" + m_RearSlowCompression);
			lv_serializer.endTag(null, "RearSlowComp");
			lv_serializer.startTag(null, "RearExt");
			lv_serializer.text("" + m_RearExtension);
			lv_serializer.endTag(null, "RearExt");
			// ------------------
			lv_serializer.startTag(null, "MinLapDuration");
			lv_serializer.text("" + m_MinLapDuration); 
			lv_serializer.endTag(null, "MinLapDuration");
			// finish line
			lv_serializer.startTag(null, "FinishLineWidth");
			lv_serializer.text("" + m_FinishLineWidth); // meters
			lv_serializer.endTag(null, "FinishLineWidth");
			lv_serializer.startTag(null, "FinishLineLatitude");
			// The coordinates are written even when never set, in which case 0.0 is stored.
			lv_serializer.text("" + m_FinishLineLatitude);
			lv_serializer.endTag(null, "FinishLineLatitude");
			lv_serializer.startTag(null, "FinishLineLongitude");
			lv_serializer.text("" + m_FinishLineLongitude);
			lv_serializer.endTag(null, "FinishLineLongitude");
			// end tag track
			lv_serializer.endTag(null, "track");
		}
		catch(IOException ex) {
			// Runtime exceptions from the serializer, such as IllegalStateException, are not
			// caught here and reach the caller.
			return(false);
		}
		// return result
		return(true);
	}

	public void Name(String i_TrackName) { m_Name = i_TrackName; }
	public String Name() { return(m_Name); }
	/**
	 * There is no bounds check, so an index outside 0 to 2 throws ArrayIndexOutOfBoundsException,
	 * as in the other intermediate accessors.
	 */
	public double intermediateX(int i_Line) { return(m_IntermediatePosition[i_Line].X()); }
	public void intermediateX(int i_Line, double i_X) { m_IntermediatePosition[i_Line].X(i_X); }
	public double intermediateY(int i_Line) { return(m_IntermediatePosition[i_Line].Y()); }
	public void intermediateY(int i_Line, double i_Y) { m_IntermediatePosition[i_Line].Y(i_Y); }
	public double intermediateOrientation(int i_Line) { return(m_IntermediateOrientation[i_Line]); }
	/**
	 * The value is stored as given, with no range normalization.
	 */
	public void intermediateOrientation(int i_Line, double i_Radians) { m_IntermediateOrientation[i_Line] = i_Radians; }
}
