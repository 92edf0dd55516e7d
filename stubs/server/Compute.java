// Stands in for the work of backends no package can do (essay grading and its result page, chat answers, translation, OCR, arena questions) and for their media (placeholder PNG images, the English voice as a WAV tone); every answer is computed from the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.*;

import static server.StandInServer.map;

/**
 * Computes every backend answer by fixed rules over the request alone. grade scores an essay by
 * its length against the asked count, its paragraphs, its punctuation and repeated two-character
 * Han pairs. talk and translate only match words against the JSON tables passed in. ocr reads no
 * text from the image: it names the most common of nine reference colours and reports the image's
 * size and bright share. wav gives a sine tone, not speech. The sums for subject 9 come from a
 * Random seeded with grade and semester, so the same request always gives the same twelve
 * questions.
 */
class Compute {

    static boolean han(int c) { return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN; }

    /** Grades an essay from its text: length against the asked count, paragraphs, punctuation, repeated words. */
    static Map<String, Object> grade(JsonObject j) {
        long start = System.nanoTime();
        String text = String.valueOf(StandInServer.str(j, "text")), body = text.replaceAll("\\s", "");
        int n = body.length(), need = StandInServer.num(j, "number") > 0 ? StandInServer.num(j, "number") : 300;
        int paras = 0;
        for (String line : text.split("\n")) if (!line.isBlank()) paras++;
        int punct = body.replaceAll("[^，。！？；：、“”‘’,.!?;:]", "").length(), sentences = body.replaceAll("[^。！？!?]", "").length();
        Map<String, Integer> words = new HashMap<>();
        for (int i = 0; i + 1 < n; i++)
            if (han(body.charAt(i)) && han(body.charAt(i + 1))) words.merge(body.substring(i, i + 2), 1, Integer::sum);
        String top = null;
        int repeats = 0;
        for (Map.Entry<String, Integer> e : words.entrySet()) {
            if (top == null || e.getValue() > words.get(top)) top = e.getKey();
            if (e.getValue() > 3) repeats += e.getValue() - 3;
        }
        int score = 100 - 40 * Math.max(0, need - n) / need - 5 * Math.max(0, 3 - paras) - Math.min(15, repeats)
                - (sentences == 0 ? 15 : n / sentences > 50 ? 5 : 0) - (punct * 30 < n ? 5 : 0);
        score = n == 0 ? 0 : Math.max(0, Math.min(100, score));
        return map("date", StandInServer.now(), "title", StandInServer.str(j, "title"), "grade", StandInServer.num(j, "grade"),
                "score", score, "number", n, "tag", score >= 80 ? "优秀" : score >= 60 ? "良好" : "待提高", "src", text,
                "format", String.format("全文分%d段，共%d个标点、%d句话。%s", paras, punct, sentences,
                        paras < 3 ? "建议分成开头、正文、结尾至少三段。" : "分段清楚。"),
                "target", String.format("要求%d字，实写%d字，完成%d%%。%s", need, n, n * 100 / need,
                        n < need ? "内容还可以再充实一些。" : "字数达到要求。"),
                "nature", top != null && words.get(top) > 3 ? String.format("“%s”出现了%d次，可以换一些说法。", top, words.get(top))
                        : "用词丰富，没有明显的重复。",
                "cost", (System.nanoTime() - start) / 1000000 + "ms");
    }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The result page /temp/{uuid}/... of one graded essay. */
    static String page(Map<String, Object> h) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(h.get("title"))).append("</title></head><body><h2>").append(esc(h.get("title"))).append("</h2><p>得分 <b>")
                .append(h.get("score")).append("</b>（").append(h.get("tag")).append("）· ").append(h.get("number")).append("字 · ")
                .append(h.get("date")).append("</p><h3>格式</h3><p>").append(esc(h.get("format"))).append("</p><h3>字数</h3><p>")
                .append(esc(h.get("target"))).append("</p><h3>用词</h3><p>").append(esc(h.get("nature"))).append("</p><h3>原文</h3>");
        for (String line : String.valueOf(h.get("src")).split("\n")) if (!line.isBlank()) sb.append("<p>").append(esc(line)).append("</p>");
        return sb.append("</body></html>").toString();
    }

    /** The chat answer: the first topic whose key is in the question, else an answer made from the question. */
    static Map<String, Object> talk(JsonObject chat, String q, String origin) {
        JsonArray topics = chat.getAsJsonArray("topics");
        StringJoiner names = new StringJoiner("、");
        for (JsonElement t : topics) names.add(t.getAsJsonObject().getAsJsonArray("keys").get(0).getAsString());
        String text = null, key = "", img = "";
        if (q == null) {
            text = chat.get("welcome").getAsString() + names + "。";
            key = "welcome";
        } else for (int i = 0; i < topics.size() && text == null; i++)
            for (JsonElement k : topics.get(i).getAsJsonObject().getAsJsonArray("keys"))
                if (text == null && q.contains(k.getAsString())) {
                    text = topics.get(i).getAsJsonObject().get("text").getAsString();
                    key = k.getAsString();
                    img = origin + "/img/talk" + i + ".png";
                }
        if (text == null) text = String.format("你说的“%s”有%d个字，这个我还不会回答。你可以问我%s。", q, q.codePointCount(0, q.length()), names);
        Map<String, Object> item = map("text", text, "tts", text, "html", "<p>" + esc(text) + "</p>", "imgurl", img,
                "concept", key, "help", "", "link", "", "ttsType", "");
        return map("code", 0, "intent", key, "repText", text, "showorder", 0, "semantic", List.of(item));
    }

    /** Word-table translation: Chinese to English by longest match, otherwise English words to Chinese. */
    static String translate(JsonObject words, String q) {
        StringJoiner out = new StringJoiner(q.codePoints().anyMatch(Compute::han) ? " " : "");
        if (q.codePoints().anyMatch(Compute::han)) {
            for (int i = 0; i < q.length(); ) {
                int len = Math.min(4, q.length() - i);
                while (len > 1 && !words.has(q.substring(i, i + len))) len--;
                String w = q.substring(i, i + len);
                if (words.has(w) && !words.get(w).getAsString().isEmpty()) out.add(words.get(w).getAsString());
                else if (Character.isLetterOrDigit(w.charAt(0)) && !han(w.charAt(0))) out.add(w);
                i += len;
            }
        } else {
            Map<String, String> back = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : words.entrySet()) back.putIfAbsent(e.getValue().getAsString().toLowerCase(), e.getKey());
            for (String w : q.toLowerCase().split("[^a-z0-9]+")) if (back.containsKey(w)) out.add(back.get(w));
        }
        String s = out.toString();
        if (s.isEmpty()) return "I heard " + q.codePointCount(0, q.length()) + " characters.";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** "OCR": describes the uploaded image (found in raw or multipart bytes), or the bytes when no image is found. */
    static Map<String, Object> ocr(byte[] b) {
        BufferedImage img = null;
        for (int i = 0; i + 3 < b.length && img == null; i++)
            if ((b[i] == (byte) 0x89 && b[i + 1] == 'P' && b[i + 2] == 'N' && b[i + 3] == 'G') || (b[i] == (byte) 0xFF && b[i + 1] == (byte) 0xD8
                    && b[i + 2] == (byte) 0xFF) || (b[i] == 'G' && b[i + 1] == 'I' && b[i + 2] == 'F' && b[i + 3] == '8'))
                try {
                    img = ImageIO.read(new ByteArrayInputStream(b, i, b.length - i));
                } catch (IOException | RuntimeException ignored) {
                }
        if (img == null) {
            long sum = 0;
            for (byte x : b) sum += x & 0xff;
            return map("title", "未识别的图片", "content", String.format("收到%d字节，没有认出图片，数据平均值是%d。", b.length, b.length == 0 ? 0 : sum / b.length));
        }
        long bright = 0, count = 0;
        Map<String, Integer> votes = new HashMap<>();
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 100);
        for (int y = 0; y < img.getHeight(); y += step)
            for (int x = 0; x < img.getWidth(); x += step, count++) {
                Color c = new Color(img.getRGB(x, y));
                votes.merge(colourName(c.getRed(), c.getGreen(), c.getBlue()), 1, Integer::sum);
                if (c.getRed() + c.getGreen() + c.getBlue() > 600) bright++;
            }
        String colour = Collections.max(votes.entrySet(), Map.Entry.comparingByValue()).getKey();
        return map("title", colour + "的图片", "content", String.format("图中大多是%s，宽%d像素，高%d像素，明亮的部分约占%d%%。",
                colour, img.getWidth(), img.getHeight(), bright * 100 / count));
    }

    static String colourName(int r, int g, int b) {
        String[] names = {"红色", "橙色", "黄色", "绿色", "蓝色", "紫色", "黑色", "白色", "灰色"};
        int[][] rgb = {{220, 30, 30}, {240, 140, 20}, {240, 220, 30}, {40, 170, 60}, {40, 80, 220}, {140, 50, 170}, {0, 0, 0}, {255, 255, 255}, {128, 128, 128}};
        int best = 0;
        for (int i = 1; i < rgb.length; i++)
            if (Math.pow(r - rgb[i][0], 2) + Math.pow(g - rgb[i][1], 2) + Math.pow(b - rgb[i][2], 2)
                    < Math.pow(r - rgb[best][0], 2) + Math.pow(g - rgb[best][1], 2) + Math.pow(b - rgb[best][2], 2)) best = i;
        return names[best];
    }

    /** A 48x48 PNG of one colour chosen from the key. */
    static byte[] png(String key) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The "English voice": an 8 kHz 8-bit mono WAV tone, longer for longer text, pitch from the text. */
    static byte[] wav(String text) {
        int rate = 8000, n = rate * Math.min(30, 3 + text.length() / 2) / 10;
        ByteBuffer bb = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        double f = 300 + Math.floorMod(text.hashCode(), 500);
        for (int i = 0; i < n; i++) bb.put((byte) (128 + 60 * Math.sin(2 * Math.PI * f * i / rate)));
        return bb.array();
    }

    /** Arena questions: the subject's bank, the poems' questions for 10, computed sums for 9 (harder with grade and semester). */
    static List<Map<String, Object>> questions(JsonObject arena, int subject, int grade, int semester) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        if (subject == 10) for (JsonElement p : arena.getAsJsonArray("poems"))
            for (JsonElement q : p.getAsJsonObject().getAsJsonArray("questions")) lines.add(q.getAsString());
        else if (arena.getAsJsonObject("subjects").has(String.valueOf(subject)))
            for (JsonElement q : arena.getAsJsonObject("subjects").getAsJsonArray(String.valueOf(subject))) lines.add(q.getAsString());
        for (String line : lines) {
            String[] f = line.split("\\|");
            out.add(map("questionDetail", f[0], "itemA", f[1], "itemB", f[2], "itemC", f[3], "itemD", f[4], "itemAnswer", f[5], "note", ""));
        }
        if (subject == 9) {
            Random rnd = new Random(grade * 2L + semester);
            int max = 10 * Math.max(1, grade * 2 + semester);
            for (int i = 0; i < 12; i++) {
                char op = "+-×".charAt(rnd.nextInt(grade >= 3 ? 3 : 2));
                int x = rnd.nextInt(op == '×' ? 9 + grade : max) + 1, y = rnd.nextInt(op == '×' ? 9 : max) + 1;
                if (op == '-' && y > x) { int t = x; x = y; y = t; }
                int ans = op == '+' ? x + y : op == '-' ? x - y : x * y, pos = rnd.nextInt(4), d = 1 + rnd.nextInt(ans > 20 ? 10 : 2);
                pos = Math.min(pos, ans / d);   // no negative choices
                String[] items = new String[4];
                for (int k = 0; k < 4; k++) items[k] = String.valueOf(ans + (k - pos) * d);
                out.add(map("questionDetail", x + " " + op + " " + y + " = ?", "itemA", items[0], "itemB", items[1], "itemC", items[2],
                        "itemD", items[3], "itemAnswer", String.valueOf("ABCD".charAt(pos)), "note", x + " " + op + " " + y + " = " + ans));
            }
        }
        return out;
    }
}
