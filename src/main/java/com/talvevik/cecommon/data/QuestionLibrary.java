/*
 * The question texts together with the library's version number.
 */
package com.talvevik.cecommon.data;

import java.util.List;

public class QuestionLibrary {
    public int Version;
    public List<String> Questions;
}
