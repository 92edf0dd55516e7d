package com.talmetra.arena.module;

import java.io.Serializable;
import java.util.List;

/**
 * A poem with its text, its author and its quiz. Serializable, as PoemGamingActivity gets it as the
 * POEM_BODY extra.
 */
public class PoemEntry implements Serializable {

    private PoemBody mPoemBody;
    private PoemAuthor mPoemAuthor;
    private List<PoemQuestion> mAnswers;

    public PoemBody getmPoemBody() {
        return mPoemBody;
    }

    public PoemAuthor getmPoemAuthor() {
        return mPoemAuthor;
    }

    public List<PoemQuestion> getmAnswers() {
        return mAnswers;
    }
}
