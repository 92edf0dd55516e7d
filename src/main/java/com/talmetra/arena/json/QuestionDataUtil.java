package com.talmetra.arena.json;

import com.google.gson.Gson;
import com.talmetra.arena.module.ListQuestionModule;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.module.UserRegModule;

import java.util.List;

/**
 * Parses the arena's replies; each returns null when the text is not such JSON.
 */
public class QuestionDataUtil {

    private static <T> T parse(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static UserRegModule parseUserRegModule(String json) {
        return parse(json, UserRegModule.class);
    }

    public static ListQuestionModule parseListQuestionModule(String json) {
        return parse(json, ListQuestionModule.class);
    }

    /**
     * The questions of a question set reply (the same reply as parseListQuestionModule reads).
     */
    public static List<Question> parseQuestionList(String json) {
        ListQuestionModule module = parseListQuestionModule(json);
        return module == null ? null : module.getmList();
    }

    public static ListTopModel parseListTopModel(String json) {
        return parse(json, ListTopModel.class);
    }

    public static PoemEntry parsePoemEntry(String json) {
        return parse(json, PoemEntry.class);
    }
}
