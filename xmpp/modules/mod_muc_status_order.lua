-- Smack 3.2.1 keeps only the last status code of a MUC presence and needs 201 (room created)
-- to see its room creation acknowledged; prosody sends 201 before 110. Put 201 last.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	for status in x:childtags("status") do
		if status.attr.code == "201" then
			x:maptags(function(tag) if tag ~= status then return tag; end end);
			x:add_child(status);
			return;
		end
	end
end, 100);
