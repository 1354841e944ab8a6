package luciano.Roby.lapLibrary.Tracks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import luciano.Roby.lapLibrary.R;
import luciano.Roby.lapLibrary.XMLParserSupport.C_XMLParserSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds a fixed pool of 50 preallocated tracks. Only slots 0..m_NumberOfTracks-1 are live, and
 * only those are saved.
 */
public class C_TracksStore
{
//
// public
//
	public int m_CurrentTrackIndex;
	public int m_NumberOfTracks;
	/**
	 * The leading slash is required because saveToFile appends the name to "/lapTracker" without a
	 * separator. A name passed to the second constructor needs one too.
	 */
	public static final String k_FileName = "/TracksStore.trk";
	public String m_FileName;
//
// final
//
	final int k_MaxNumberOfTracks = 50;
//
// private
//	
	private C_Track[] m_Content = new C_Track[k_MaxNumberOfTracks];
	Context m_Context;
//
// static
//	
	private static final String k_Tag = "Fitness";
//
// unit methods
//
// public
//
	public C_TracksStore(Context i_Context) {
		int i = 0;
		// initialize private variables
		m_CurrentTrackIndex = 0;
		m_NumberOfTracks = 0;
		m_FileName = "";
		// app context reference
		m_Context = i_Context;
		// tracks content
		for(i = 0 ; i < k_MaxNumberOfTracks; i++) {
			// allocate new track object
			m_Content[i] = new C_Track(m_Context);
		}
		m_FileName = k_FileName;
	}
	
	public C_TracksStore(Context i_Context, String i_FileName) {
		int i = 0;
		// initialize private variables
		m_CurrentTrackIndex = 0;
		m_NumberOfTracks = 0;
		m_FileName = "";
		// app context reference
		m_Context = i_Context;
		// tracks content
		for(i = 0 ; i < k_MaxNumberOfTracks; i++) {
			// allocate new track object
			m_Content[i] = new C_Track(m_Context);
		}
		m_FileName = i_FileName;
	}
	
	public boolean loadFromFileNew() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new File(Environment.getExternalStorageDirectory() + "/lapTracker/" + m_FileName));
			Element element = doc.getDocumentElement();
			// got the root element (tracksstore)
			// search for the child "lastTrackIndex"
			Node lastTrackIndexNode = C_XMLParserSupport.getChildWithName(element, "lasttrackindex");
			// get tracks node
			Node tracksNode = C_XMLParserSupport.getChildWithName(element, "tracks");
			// get track store standard data
			int lv_TrackIndex = Integer.parseInt(lastTrackIndexNode.getFirstChild().getNodeValue()); // read track index
			// An index outside 0..49 falls back to 0.
			m_CurrentTrackIndex = (lv_TrackIndex >= 0 && lv_TrackIndex < k_MaxNumberOfTracks) ? lv_TrackIndex : 0;
			// now get tracks
			NodeList nl = tracksNode.getChildNodes();
			Node cn;
			int i = 0;
			// slot filled by each element node, empty-named tracks included
			int lv_SlotIndex = 0;
			C_Track Track = null;
			// Reads at most 50 track elements. Any extra elements are ignored.
			for(i = 0; i < nl.getLength() && lv_SlotIndex < k_MaxNumberOfTracks; i++) {
				if ((cn = nl.item(i)).getNodeType() == Node.ELEMENT_NODE) {
					// got a track
					// fill up object
					Track = m_Content[lv_SlotIndex]; 
					Track.loadFromNode(cn);
					lv_SlotIndex++;
					// Only tracks whose name differs from the "no track" string are counted. The
					// count is added to, not reset, so it starts from the store's current value.
					if (!Track.Name().equals(m_Context.getString(R.string.id_nnessuna_pista))) m_NumberOfTracks++;
				}
			}
		}
		catch(Exception ex) {
			// something went wrong while opening the file
			Log.e(k_Tag, ex.toString());
			return(false);
		}
		// return result
		return(true);
	}
	
	public boolean saveToFile() {
		// An empty store shows the toast but still writes a file with an empty tracks element.
		if (m_NumberOfTracks == 0) {
			Toast.makeText(m_Context, m_Context.getString(R.string.id_nnessuna_pista), Toast.LENGTH_SHORT).show();
		}
		// export xml file into external memory
		// create lapTracker directory if non-existent
        File lapTracker = new File(Environment.getExternalStorageDirectory() + "/lapTracker/");
        if (!lapTracker.isDirectory()) lapTracker.mkdirs();
		// create file for xml data
        File xml = new File(Environment.getExternalStorageDirectory() + "/lapTracker" + m_FileName);
        try {
			xml.createNewFile();
		} catch (IOException e) {
			Toast.makeText(m_Context, m_Context.getString(R.string.id_pproblemi_di_creazione_dell_archivio_piste), Toast.LENGTH_SHORT).show();
		}
        FileOutputStream xmlObject = null;
		// If the stream cannot be created, xmlObject stays null and setOutput fails into the catch
		// below, which returns false.
		try { // xml file to contain the tracks
			xmlObject = new FileOutputStream(xml);
		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "can't create FileOutputStream");			
		} 
		// create xmlSerializer
		XmlSerializer serializer = Xml.newSerializer();
		// write serializer data
		try {
			serializer.setOutput(xmlObject, "UTF-8" );
			serializer.startDocument(null, true);
			// The indent feature is set after startDocument, before the first tag.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			// write track store node
			// open tag: tracksstore
			serializer.startTag(null, "tracksstore");
			// track store standard data
			// lasttrackindex
			serializer.startTag(null, "lasttrackindex");
			serializer.text("" + m_CurrentTrackIndex);
			serializer.endTag(null, "lasttrackindex");
			// open tag: tracks
			serializer.startTag(null, "tracks");
			// while n tracks
			for(int i = 0; i < m_NumberOfTracks; i++) {
				m_Content[i].saveToFile(serializer);
			}
			// end tag : tracks
			serializer.endTag(null, "tracks");
			// end tag tracksstore
			serializer.endTag(null, "tracksstore");
			serializer.flush();
			xmlObject.close();
		}
		catch (Exception e) {
			Log.e("Exception", "error occurred while creating xml file");
			return(false);
		}		
		// return result
		return(true);
	}

	/**
	 * Returns null when all 50 slots are used. Otherwise it returns the next slot as it is.
	 * eraseLastTrack clears only the name and the intermediate lines, so the damper, lap and
	 * finish line settings of an erased track remain in that slot.
	 */
	public C_Track addNewTrack() {
		C_Track lv_Track = null;
		// check track store availability
		if (m_NumberOfTracks == k_MaxNumberOfTracks) return(lv_Track);
		// set current track index
		m_CurrentTrackIndex = m_NumberOfTracks;
		// return new track
		m_NumberOfTracks++;
		lv_Track = m_Content[m_CurrentTrackIndex];
		return(lv_Track);
	}

	/**
	 * The current index becomes the new count minus one, which is -1 once the last track is
	 * erased.
	 */
	public void eraseLastTrack() {
		// check tracks store not empty
		if (m_NumberOfTracks == 0) return;
		// decrease tracks number
		m_NumberOfTracks--;
		// update current track index
		m_CurrentTrackIndex = m_NumberOfTracks - 1;
		// empty track content
		C_Track lv_TempTrack = m_Content[m_NumberOfTracks];
		// The name is set to "", not to the "no track" string that load compares against.
		lv_TempTrack.Name("");
		lv_TempTrack.intermediateOrientation(0, 0.0);
		lv_TempTrack.intermediateX(0, 0.0);
		lv_TempTrack.intermediateY(0, 0.0);
		lv_TempTrack.intermediateOrientation(1, 0.0);
		lv_TempTrack.intermediateX(1, 0.0);
		lv_TempTrack.intermediateY(1, 0.0);
		lv_TempTrack.intermediateOrientation(2, 0.0);
		lv_TempTrack.intermediateX(2, 0.0);
		lv_TempTrack.intermediateY(2, 0.0);
	}

	public void setCurrentTrackIndex(int i_Track) {
		// Only values above the count are clamped. A value equal to the count, or a negative one,
		// is stored unchanged.
		if (i_Track > m_NumberOfTracks) m_CurrentTrackIndex = m_NumberOfTracks - 1;
		else m_CurrentTrackIndex = i_Track;
	}

	public C_Track getTrack(int i_Index) { 
		return(m_Content[i_Index]);
	}

	public C_Track getCurrentTrack() { 
		return(m_Content[m_CurrentTrackIndex]);
	}

	/**
	 * Stores the index with no range check.
	 */
	public void setTrackIndex(int i_TrackIndex) {
		m_CurrentTrackIndex = i_TrackIndex;
	}

	public int getTrackIndex() {
		return m_CurrentTrackIndex;
	}
}
