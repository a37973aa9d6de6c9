-- Smack 3.2.1's MultiUserChat.getParticipants/getModerators ask the room for a role list; prosody
-- answers only moderators, and Smack 3.2.1 fails on the error reply (ClassCastException).
-- Answer the role list to every occupant of the room.
local st = require "util.stanza";
local jid_resource = require "util.jid".resource;
local muc = module:depends("muc");

module:hook("iq-get/bare/http://jabber.org/protocol/muc#admin:query", function(event)
	local stanza = event.stanza;
	local item = stanza.tags[1]:get_child("item");
	local room = muc.get_room_from_jid(stanza.attr.to);
	if not (room and item and item.attr.role and not item.attr.affiliation) then return; end
	if not room:get_occupant_jid(stanza.attr.from) then return; end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/muc#admin");
	for occupant_jid, occupant in room:each_occupant() do
		if occupant.role == item.attr.role then
			room:build_item_list(occupant, reply, false, jid_resource(occupant_jid));
		end
	end
	event.origin.send(reply);
	return true;
end, 1);
