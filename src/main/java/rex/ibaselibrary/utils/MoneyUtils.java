package rex.ibaselibrary.utils;

import java.math.BigDecimal;

/**
 * Amounts travel in fen (cents) and are shown in yuan.
 */
public class MoneyUtils {

    /**
     * Fen to yuan with two decimals: 12345 gives "123.45", 0 gives "0.00".
     */
    public static String to2fYuan(int fen) {
        // The fen value with scale 2; the sign is kept, so -5 gives "-0.05".
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
