/*
 * Builds random alphanumeric strings from a shared SecureRandom.
 */
package unnamed;

import java.security.SecureRandom;

public class RandomUtils {

	public static SecureRandom secureRandom = new SecureRandom();

	/**
	 * 随机生成长度为length的随机串，包括数字和字符
	 */
	public static String randomString(int length) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < length; i++){
			// Each character is a letter or a digit with even odd. Letters start from 65 ('A') or
			// 97 ('a') plus 0 to 25, so both cases are equally likely. A length of zero or less
			// returns an empty string.
			boolean digital = secureRandom.nextInt(2) % 2 == 0;
			if (digital) {
				int temp = secureRandom.nextInt(2) % 2 == 0 ? 65 : 97;
				char c = (char) (temp + secureRandom.nextInt(26));
				builder.append(c);
			} else {
				builder.append(Integer.toString(secureRandom.nextInt(10)));
			}
		}
		return builder.toString();
	}
}
