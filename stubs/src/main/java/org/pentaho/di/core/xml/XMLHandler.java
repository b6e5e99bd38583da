package org.pentaho.di.core.xml;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.pentaho.di.core.database.DatabaseMeta;
import org.pentaho.di.core.exception.KettleXMLException;
import org.pentaho.di.job.JobMeta;
import org.pentaho.di.trans.TransMeta;

/** Stand-in for Kettle's XMLHandler, written for this project: transformations, connections and jobs as XStream XML. */
public class XMLHandler {

    /**
     * Serialises whole objects with XStream, unlike Kettle's XMLHandler, which is a set of DOM
     * helpers that each metadata class's own getXML and loadXML code uses.
     */
    private static final XStream XSTREAM = new XStream();

    static {
        XSTREAM.allowTypesByWildcard(new String[] {"org.pentaho.**", "com.pentaho.**"});
        XSTREAM.alias("transformation", TransMeta.class);
        XSTREAM.alias("connection", DatabaseMeta.class);
        XSTREAM.alias("job", JobMeta.class);
    }

    public static String toXML(Object object) {
        return XSTREAM.toXML(object);
    }

    public static Object fromXML(String xml, Object root) throws KettleXMLException {
        try {
            return XSTREAM.fromXML(xml, root);
        } catch (RuntimeException e) {
            throw new KettleXMLException("Unable to read the XML: " + e.getMessage(), e);
        }
    }

    public static String read(String filename) throws KettleXMLException {
        try {
            return new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new KettleXMLException("Unable to read file " + filename, e);
        }
    }
}
