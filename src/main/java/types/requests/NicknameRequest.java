/*
 * Request carrying a nickname next to its random correlation id, serialized as "id|:|nickname" and
 * parsed back by from().
 */
package types.requests;

import commons.HasConstants;

import java.util.UUID;

import types.Messagable;

public class NicknameRequest extends Correlatable implements Messagable, HasConstants {

	private String nickname;

	public NicknameRequest(){
		setId(UUID.randomUUID().toString());
	}

	public String getNickname(){
		return nickname;
	}

	public void setNickname(String nickname){
		this.nickname = nickname;
	}

	@Override
	public String getIdentificator() {
		return "CNKT";
	}

	@Override
	public String toString() {
		return getId() + "|:|" + nickname;
	}

	@Override
	public void from(String expression) {
		String[] tokens=expression.split("\\|:\\|");
		// A malformed string only logs a warning; the id and nickname stay as they were, so the
		// constructor's UUID survives.
		if (tokens.length != 2) {
			logger.warn("invalid message: "+ expression);
			return;
		}
		setId(tokens[0]);
		nickname = tokens[1];
	}
}
