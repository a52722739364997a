/*
 * Loads a properties file from the classpath into a new Properties object, closing the stream
 * afterwards.
 */
package com.quaromex.reporting.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * 读取类路径下的配置文件
 */
public class PropertiesUtils {

    public static Properties readFile(String name) {
        Properties properties = new Properties();
        try (InputStream in = PropertiesUtils.class.getClassLoader().getResourceAsStream(name)) {
            // A missing resource fails here, naming the file, instead of with a
            // NullPointerException inside load; read errors are rethrown unchecked.
            if (in == null) {
                throw new IllegalArgumentException("Not found on the classpath: " + name);
            }
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
