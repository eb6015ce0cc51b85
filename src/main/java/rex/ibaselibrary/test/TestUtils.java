package rex.ibaselibrary.test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Debug log kept in memory (push registration, SDK results, ...), shown by TestActivity.
 * Safe to call from any thread.
 */
public class TestUtils {

    /**
     * Past this count the oldest line is dropped, so the log never holds more than 500 lines.
     */
    private static final int MAX_LINES = 500;
    private static final TestUtils INSTANCE = new TestUtils();

    private final List<String> infos = new ArrayList<>();

    private TestUtils() {
    }

    public static TestUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void addInfo(String info) {
        // Time of day only, so lines from different days look alike.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
        infos.add(time + " " + info);
        // Each call adds one line, so removing a single line keeps the cap.
        if (infos.size() > MAX_LINES) {
            infos.remove(0);
        }
    }

    /**
     * Every line, oldest first, one per line.
     */
    public synchronized String getInfo() {
        StringBuilder sb = new StringBuilder();
        for (String info : infos) {
            sb.append(info).append('\n');
        }
        return sb.toString();
    }
}
