/*
 * Holds one question with its filled-in text and candidate options; the constructor keeps the
 * caller's options list itself rather than a copy.
 */
package rex.ibaselibrary.curr_pro_unique.bean;

import java.util.List;

public class SerialeCBean {
    public String question;//标题
    public String des;//填写内容
    public List<String> options;//备选项

    public SerialeCBean(String question, String des, List<String> options) {
        this.question = question;
        this.des = des;
        this.options = options;
    }

    public SerialeCBean() {
    }
}
