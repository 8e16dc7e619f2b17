/*
 * GetResourceURL turns a classpath path into a URL string that Read can open; Read loads the whole
 * resource as UTF-8 and parses it as one JSON object.
 */
package file;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 读取类路径下的 JSON 配置文件
 */
public class ReadFile {

    public String GetResourceURL(String path) {
        // An unknown path makes getResource return null, so toString throws NullPointerException.
        return ReadFile.class.getResource(path).toString();
    }

    public JSONObject Read(String location) {
        try (InputStream in = new URL(location).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next return the entire stream.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new RuntimeException("读取配置文件失败: " + location, e);
        }
    }
}
