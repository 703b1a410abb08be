package com.cydevex.pro.object;

/**
 * The kind of question, which decides how its answers are read.
 */
public enum QuestionTyle {
	SINGLE_CHOICE, // cau hoi chi co 1 cau tra loi dung ( dang text, image)
	MULTIPLE_CHOICE, // cau hoi co nhieu hon 1 cau tra loi dung ( text, image)
	FREE_TEXT; // cau hoi ko co cau tra loi free text
}
