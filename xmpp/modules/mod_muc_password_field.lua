-- Smack 3.2.1 clients answer muc#roomconfig_passwordprotectedroom in the room configuration
-- form, which prosody's form lacks (Smack throws on an unknown field). Offer it; the room is
-- protected by muc#roomconfig_roomsecret as before.
module:hook("muc-config-form", function(event)
	table.insert(event.form, {
		name = "muc#roomconfig_passwordprotectedroom";
		type = "boolean";
		label = "Password protected";
		value = event.room:get_password() ~= nil;
	});
end, 90-3);
