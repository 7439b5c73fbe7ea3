/*
 * Holds three package-private EduDBRemoteAgent references; none is assigned in this class.
 */
package net.misatro.edudb;

/**
 * 获取更多数据
 *
 */
public class EduDBGetMore {

	EduDBRemoteAgent sinaAgent;
	EduDBRemoteAgent eolAgent;
	EduDBRemoteAgent schAgent;
}
