/*
 * Holds one quiz question: its text, four option texts, an image URL, level, category and question
 * type, plus two parallel flag arrays. One array marks the correct options and the other the
 * user's picks. The first constructor parses correct flags from a comma-separated string. The
 * second takes a ready array. Both start the user's picks as four false values. Getters and
 * setters hand out the arrays themselves, so changes made through them alter this question.
 */
package com.cydevex.pro.object;

public class QuestionObject {

	private int questionId;// id cau hoi
	private String questionContent;// noi dung cau hoi ( dang text)
	private String answerAContent;// noi dung cau tra loi a ( dang text)
	private String answerBContent;
	private String answerCContent;
	private String answerDContent;
	private String imageUrl;

	private int level;
	private String category;
	private QuestionTyle questionTyle; // loai cau hoi

	/**
	 * One flag per option slot; true marks a correct option.
	 */
	private boolean[] answer; // dap an dung cho cau hoi
	private boolean[] userAnswer; // cau tra loi cua user
	/**
	 * Neither constructor sets this, so it stays 0 until setIndex is called.
	 */
	private int index;

	public QuestionObject(int questionId, String questionContent, String imageUrl,
						  String ansA, String ansB, String ansC, String ansD, String answer, String category, int level, QuestionTyle type) {
		setQuestionId(questionId);
		this.questionContent = questionContent;
		this.setImageUrl(imageUrl);
		this.questionTyle= type;
		answerAContent = ansA;
		answerBContent = ansB;
		answerCContent = ansC;
		answerDContent = ansD;
		this.category = category;
		this.level = level;
		// Always four false entries at the start, whichever constructor runs.
		userAnswer = new boolean[4];
		this.answer = new boolean[4];
		// For example, "0,1,0,0" yields [false, true, false, false]. Tokens past the fourth are
		// ignored. Fewer than four tokens, including "1,0,0," whose trailing empty token
		// String.split drops, throw ArrayIndexOutOfBoundsException. A null string throws
		// NullPointerException.
		String[] temp = answer.split(",");
		for (int i = 0; i < this.answer.length; i++) {
			// The match is exact, so "1" gives true while " 1" or "true" give false.
			this.answer[i] = temp[i].equals("1");
		}
	}

	public QuestionObject(int questionId, String questionContent, String imageUrl,
						  String ansA, String ansB, String ansC, String ansD, boolean[] answer, String category, int level, QuestionTyle type) {
		setQuestionId(questionId);
		this.questionContent = questionContent;
		this.setImageUrl(imageUrl);
		this.questionTyle= type;
		answerAContent = ansA;
		answerBContent = ansB;
		answerCContent = ansC;
		answerDContent = ansD;
		// The caller's array is stored by reference and its length is not checked, so later
		// changes to it show up here.
		this.answer = answer;
		this.category = category;
		this.level = level;
		userAnswer = new boolean[4];
	}

	/**
	 * Reads the same field as getQuestionTyle.
	 */
	public QuestionTyle getQestionTyle() {
		return questionTyle;
	}

	public void setQestionTyle(QuestionTyle questionType) {
		this.questionTyle = questionType;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getAnswerAContent() {
		return answerAContent;
	}

	public void setAnswerAContent(String answerAContent) {
		this.answerAContent = answerAContent;
	}

	public String getAnswerBContent() {
		return answerBContent;
	}

	public void setAnswerBContent(String answerBContent) {
		this.answerBContent = answerBContent;
	}

	public String getAnswerCContent() {
		return answerCContent;
	}

	public void setAnswerCContent(String answerCContent) {
		this.answerCContent = answerCContent;
	}

	public String getAnswerDContent() {
		return answerDContent;
	}

	public void setAnswerDContent(String answerDContent) {
		this.answerDContent = answerDContent;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public boolean[] getAnswer() {
		return answer;
	}

	public void setAnswer(boolean[] answer) {
		this.answer = answer;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public QuestionTyle getQuestionTyle() {
		return questionTyle;
	}

	public void setQuestionTyle(QuestionTyle questionTyle) {
		this.questionTyle = questionTyle;
	}

	/**
	 * Returns the live array, so callers can record picks by writing into it directly.
	 */
	public boolean[] getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(boolean[] userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	@Override
	public String toString() {
		// Only the text and id are included. Options, answers and type are left out.
		return "question: " + getQuestionContent()+ "  questionID =  " +getQuestionId();
	}
	
}
