/*
 * Reads one value from a classpath properties file whose charset is named by the encoding entry of
 * a second classpath file. decodeValue loads that second file as ISO-8859-1 and falls back to
 * UTF-8 when it has no encoding entry, then loads the target file with the named charset; both
 * files are reread on each call, and a missing one throws IOException.
 */
package bap.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * @description: 读取类路径中的properties文件，字符集由编码文件（如 encode.properties 的 encoding）给出
 */
public class PropertiesUtil {

    public static String decodeValue(String file, String key, String encodeFile) throws IOException {
        String encoding = load(encodeFile, StandardCharsets.ISO_8859_1).getProperty("encoding", "UTF-8");
        // A charset name that Java does not know makes Charset.forName throw an unchecked
        // exception, not IOException.
        return load(file, Charset.forName(encoding)).getProperty(key);
    }

    private static Properties load(String file, Charset charset) throws IOException {
        Properties properties = new Properties();
        // Class loader resource paths take no leading slash, unlike the Class.getResourceAsStream
        // path used for kettle.properties.
        try (InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(file)) {
            if (is == null) {
                throw new IOException("类路径中没有 " + file);
            }
            properties.load(new InputStreamReader(is, charset));
        }
        return properties;
    }
}
