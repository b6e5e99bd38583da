/*
 * Loads kettle.properties from the root of the classpath once and serves its entries as strings.
 * getConfiguration is synchronized, so the first successful call reads the file as UTF-8 and every
 * later call returns that same instance. A missing resource or a read error throws KettleException
 * without caching anything, so the next call tries the load again.
 */
package bap.plugins.kettle.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.pentaho.di.core.exception.KettleException;

/**
 * @description: Kettle配置文件 kettle.properties（类路径），只读取一次
 */
public class KettleConfiguration {

    private static KettleConfiguration configuration;

    private final Properties properties = new Properties();

    public static synchronized KettleConfiguration getConfiguration() throws KettleException {
        if (configuration == null) {
            KettleConfiguration loaded = new KettleConfiguration();
            try (InputStream is = KettleConfiguration.class.getResourceAsStream("/kettle.properties")) {
                if (is == null) {
                    throw new KettleException("类路径中没有 kettle.properties");
                }
                loaded.properties.load(new InputStreamReader(is, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new KettleException("读取 kettle.properties 失败", e);
            }
            configuration = loaded;
        }
        return configuration;
    }

    /**
     * Gives null for a key the file does not define; no default is applied.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }
}
